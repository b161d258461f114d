// Part of the OAID stand-in (stubs/oaid): the result of an OAID request.
package oaid

interface OaidCallback {
    fun onSuccess(value: String?)

    fun onFailure(e: Exception?)
}
