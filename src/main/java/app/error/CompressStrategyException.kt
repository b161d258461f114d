/*
 * Raised when image compression is requested without any strategy.
 */
package app.error

class CompressStrategyException:CoCoException("compress image must have a strategy")
