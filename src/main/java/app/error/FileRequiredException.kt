/*
 * Raised when an operation lacks a file; the message embeds the tag.
 */
package app.error

class FileRequiredException(private val tag: String): CoCoException("you need provide a file to finish the operate see:${tag}")
