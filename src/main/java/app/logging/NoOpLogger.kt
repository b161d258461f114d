package app.logging

/**
 * @description: No operation logger.
 */
class NoOpLogger : Logger(LogLevel.ERROR) {

    /**
     * Discards every message at any level, so ERROR passed to Logger changes nothing.
     */
    override fun log(level: LogLevel, msg: String) {}

}
