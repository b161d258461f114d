/*
 * Attaches a swallowed exception to the one being thrown by looking up Throwable.addSuppressed
 * through reflection.
 */
package exception

import logging.DefaultLogSink
import logging.LogSink

/**
 * 统一处理各版本系统 Throwable#addSuppressed API
 *
 */
open class ThrowableHelper {
    /**
     * @param cause     会抛出的异常
     * @param exception 被吞掉的异常
     */
    open fun addSuppressed(
        cause: Throwable,
        exception: Throwable
    ) {
        // Does nothing when the lookup found no matching method, because the reference is then
        // null.
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * Both lookups run once, the first time this holder is used.
     */
    private object SuppressedMethods {
        @JvmField
        val getSuppressedMethod = Throwable::class.java.methods
            .firstOrNull { it.name == "getSuppressed" }

        @JvmField
        val addSuppressedMethod = Throwable::class.java.methods
            .firstOrNull {
                it.name == "addSuppressed" &&
                        it.parameterTypes.single() == Throwable::class.java
            }
    }

    /**
     * Each read builds a new DefaultLogSink.
     */
    open val strategy: LogSink
        get() = DefaultLogSink()
}
