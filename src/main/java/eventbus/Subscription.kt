package eventbus

/**
 * 一个接收方对某个 tag 的订阅；owner 为订阅所属的页面或对象
 */
class Subscription(val tag: String, val subscriber: Subscriber) {

    var owner: Any? = null
        private set

    fun bind(owner: Any) {
        this.owner = owner
    }
}
