package eventbus

/**
 * 按 tag 投递的一条消息
 */
class Message private constructor(val tag: String, private val data: Any?) {

    fun payload(): Any? = data

    companion object {
        fun create(tag: String, data: Any?): Message = Message(tag, data)
    }
}
