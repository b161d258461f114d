package eventbus

/**
 * 消息接收方
 */
interface Subscriber {
    fun onMessage(message: Message)
}
