package event

/**
 * 录音上传结果消息：tag 是通话记录 id，content 是失败原因。
 */
class EventMessage2(
    val tag: String,
    val isSuccess: Boolean = false,
    val content: String = "",
)
