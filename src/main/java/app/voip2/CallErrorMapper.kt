/*
 * Turns a Linphone call's sub-error phrase into a flag and a failure message. The phrase comes
 * from the call's error info, and a missing or blank phrase gives null.
 */
package app.voip2


import org.linphone.core.Call

object CallErrorMapper {
    /**
     * Keys must match the phrase exactly, case included. Only NO_ANSWER and SUBSCRIBER_ABSENT
     * carry false.
     */
    private val phraseMap = hashMapOf(
        "NO_ROUTE_DESTINATION" to
                Pair(true, "404呼叫失败"),

        "INVALID_NUMBER_FORMAT" to
                Pair(true, "484呼叫失败"),

        "NO_USER_RESPONSE" to
                Pair(true, "408呼叫失败"),

        "NORMAL_UNSPECIFIED" to
                Pair(true, "480呼叫失败"),

        "NORMAL_TEMPORARY_FAILURE" to
                Pair(true, "503呼叫失败"),

        "SERVICE_UNAVAILABLE" to
                Pair(true, "呼叫失败"),

        "SERVICE_NOT_IMPLEMENTED" to
                Pair(true, "501呼叫失败"),

        "INCOMPATIBLE_DESTINATION" to
                Pair(true, "488呼叫失败"),

        "NO_ANSWER" to
                Pair(false, "480呼叫失败"),

        "SUBSCRIBER_ABSENT" to
                Pair(false, "480呼叫失败")
    )

    fun getCallFailure(call: Call): Pair<Boolean, String>? {
        val phrase = call.errorInfo.subErrorInfo?.phrase

        // This check also smart-casts phrase to non-null for the lookup below.
        if (phrase.isNullOrBlank()) {
            return null
        }

        // For example, NO_ANSWER gives (false, "480呼叫失败"), and an unlisted phrase gives null.
        return phraseMap[phrase]
    }
}
