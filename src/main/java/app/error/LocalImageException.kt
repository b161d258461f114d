/*
 * Raised when looking up a local image yields no result.
 */
package app.error

class LocalImageException : CoCoException("try to get local image with no result")
