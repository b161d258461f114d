package callback

/**
 * Subclasses need implement only onSuccess; onFail defaults to a no-op.
 */
abstract class BaseResultCallback<ResultData> : ResultCallback<ResultData> {
    override fun onFail(exception: Exception) {
        // Failures are ignored unless a subclass handles them
    }
}
