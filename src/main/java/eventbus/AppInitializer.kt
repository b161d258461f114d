package eventbus

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 进程内的消息分发：post 的消息交给同一 tag 的全部订阅
 */
object AppInitializer {

    private val subscriptions = CopyOnWriteArrayList<Subscription>()

    fun register(subscription: Subscription?) {
        if (subscription != null && !subscriptions.contains(subscription)) {
            subscriptions.add(subscription)
        }
    }

    fun unregister(subscription: Subscription) {
        subscriptions.remove(subscription)
    }

    fun post(message: Message) {
        subscriptions.filter { it.tag == message.tag }.forEach { it.subscriber.onMessage(message) }
    }
}
