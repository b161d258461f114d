/*
 * Generic callback reporting either a typed success value or an exception.
 */
package callback

interface ResultCallback<ResultData> {

    fun onSuccess(result: ResultData)

    fun onFail(exception: Exception)

}
