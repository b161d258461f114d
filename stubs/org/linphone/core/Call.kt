// Stand-in for the Linphone SDK's calls, their parameters and addresses (see Core.kt for how a
// call's state moves).
package org.linphone.core

import java.util.UUID

enum class MediaEncryption { None }

class Address internal constructor(val username: String?, val domain: String?) {
    var displayName: String? = null
}

class CallParams {
    var isLowBandwidthEnabled = false
    var mediaEncryption = MediaEncryption.None
    var isVideoEnabled = false
}

class ErrorInfo internal constructor(val phrase: String?, val subErrorInfo: ErrorInfo?)

class Conference internal constructor() {
    val isIn = false
}

class AudioDevice internal constructor(val deviceName: String)

class Call internal constructor(private val core: Core, val remoteAddress: Address, val dir: Dir, val params: CallParams) {
    enum class State { Idle, OutgoingProgress, OutgoingRinging, Connected, StreamsRunning, End, Released, Error }
    enum class Dir { Outgoing }

    val callId: String = UUID.randomUUID().toString()
    var state = State.Idle
        private set
    var errorInfo = ErrorInfo(null, null)
        private set
    var microphoneMuted = false

    internal fun moveTo(state: State, message: String) {
        this.state = state
        core.notify(this, message)
    }

    /** Ends the call: out of the core's calls, then the end state and Released. */
    internal fun end(state: State, message: String) {
        core.remove(this)
        if (state == State.Error) errorInfo = ErrorInfo(message, null)
        moveTo(state, message)
        moveTo(State.Released, "Call released")
    }

    /** Answers: the far end taking a ringing call. */
    fun accept() {
        if (state != State.OutgoingRinging) return
        moveTo(State.Connected, "Connected")
        moveTo(State.StreamsRunning, "Streams running")
    }

    fun terminate() {
        if (state == State.End || state == State.Released || state == State.Error) return
        end(State.End, "Call ended")
    }
}
