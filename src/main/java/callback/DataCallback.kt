/*
 * Extends RequestCallback with a method taking a request's result.
 */
package callback

import model.RequestResult

interface DataCallback : RequestCallback {

    fun onResult(result: RequestResult)

}
