package threading

/**
 * 消息回调运行的线程：UI_THREAD 为主线程，POSTING 为发送消息的线程
 */
enum class ThreadMode {
    UI_THREAD,
    POSTING
}
