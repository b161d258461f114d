package app.voip2

import lb.m_2

import org.linphone.core.Call

object CallErrorMapper {
    /**
     * Keys must match the phrase exactly and case-sensitively; several phrases share one message.
     */
    private val phraseMap = hashMapOf(
        "NO_ROUTE_DESTINATION" to
                m_2(true, "404呼叫失败"),

        "INVALID_NUMBER_FORMAT" to
                m_2(true, "484呼叫失败"),

        "NO_USER_RESPONSE" to
                m_2(true, "408呼叫失败"),

        "NORMAL_UNSPECIFIED" to
                m_2(true, "480呼叫失败"),

        "NORMAL_TEMPORARY_FAILURE" to
                m_2(true, "503呼叫失败"),

        "SERVICE_UNAVAILABLE" to
                m_2(true, "呼叫失败"),

        "SERVICE_NOT_IMPLEMENTED" to
                m_2(true, "501呼叫失败"),

        "INCOMPATIBLE_DESTINATION" to
                m_2(true, "488呼叫失败"),

        "NO_ANSWER" to
                m_2(false, "480呼叫失败"),

        "SUBSCRIBER_ABSENT" to
                m_2(false, "480呼叫失败")
    )

    /**
     * Returns null for a missing sub-error, a blank phrase, or an unmapped one.
     */
    fun getCallFailure(call: Call): m_2<Boolean, String>? {
        val phrase = call.errorInfo.subErrorInfo?.phrase

        if (phrase.isNullOrBlank()) {
            return null
        }

        return phraseMap[phrase]
    }
}
