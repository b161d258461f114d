/*
 * Carries a caller-supplied message through the base exception, which logs it.
 */
package app.error

class MessageException(override val message:String): CoCoException(message)
