package app.logging

/**
 * @description: All loggers will implement this abstraction.
 */
abstract class Logger constructor(private var level: LogLevel) {

    /**
     * Write a message with the specific log level.
     * @param level the log level
     * @param msg the message you would like logged
     */
    abstract fun log(level: LogLevel, msg: String)

    /**
     * Write a message with the log level [LogLevel.DEBUG].
     * @param msg the message you would like logged
     */
    fun debug(msg: String) = log(LogLevel.DEBUG, msg)
}
