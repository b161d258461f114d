/*
 * Receives a request's result, a text message, or an exception.
 */
package callback

import model.RequestResult

interface ApiCallback {

    fun onResult(result: RequestResult)


    fun onMessage(message: String)

    fun onError(exception: Exception)
}
