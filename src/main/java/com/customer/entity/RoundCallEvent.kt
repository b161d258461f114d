package com.customer.entity

/**
 * Events of a round-call (轮呼) task, posted on the event bus.
 */
sealed class RoundCallEvent {
    object TaskShutdown : RoundCallEvent()
}
