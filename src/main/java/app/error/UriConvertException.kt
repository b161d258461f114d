/*
 * Raised when converting a URI to a path fails; keeps the Result.
 */
package app.error

import app.result.Result

class UriConvertException(val result: Result) : CoCoException("convert uri to path failed")
