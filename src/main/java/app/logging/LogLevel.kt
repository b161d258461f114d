/*
 * Three severity tags, in ordinal order DEBUG, INFO, ERROR, passed to Logger.log with each
 * message.
 */
package app.logging

enum class LogLevel {
    DEBUG,

    INFO,

    ERROR
}
