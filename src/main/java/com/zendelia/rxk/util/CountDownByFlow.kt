/*
 * Runs a once-per-second countdown from max to 0 as a flow launched in the given scope. It returns
 * the Job so the caller can cancel it.
 */
package com.zendelia.rxk.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

object CountDownByFlow {

    fun countDownByFlow(max: Int, scope: CoroutineScope, onTick: (Int) -> Unit, onFinish: (() -> Unit)?): Job {
        return flow {
            var time = max
            // Emits max, max-1, ... down to 0, so max=3 gives four ticks over three seconds. There
            // is no delay after 0. A negative max emits nothing and finishes at once.
            while (time >= 0) {
                emit(time)
                if (time != 0) {
                    delay(1000)
                }

                time--
            }
        }
                .flowOn(Dispatchers.IO)
                .onEach {
                    onTick.invoke(it)
                }
                .onCompletion {
                    // The cause is null only on normal completion, so cancelling the Job skips
                    // onFinish.
                    if (it == null) {
                        onFinish?.invoke()
                    }
                }
                .launchIn(scope)
    }
}
