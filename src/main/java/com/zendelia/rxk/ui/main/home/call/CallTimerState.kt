/*
 * Mutable countdown state written by RoundCallManager's timer methods; stage stays at -1 until
 * updateTimerState sets it.
 */
package com.zendelia.rxk.ui.main.home.call

class CallTimerState {
    var remainingSeconds: Int = 0
    var isRunning: Boolean = false
    var isPaused: Boolean = false
    var stage: Int = -1
    var taskName: String = ""     // 任务名称
}
