/*
 * Runs submitted tasks one at a time, in submission order, on a lazily created single-thread
 * executor that is recreated after shutdown.
 */
package compress

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 *
 *@description: 独立单线程运行器
 */
object SingleThreadRunner {
    private var executor: ExecutorService? = null

    fun execute(runnable: Runnable) {
        // 如果线程池已关闭，重新创建后再提交任务
        if (executor != null) {
            if (executor!!.isShutdown) {
                executor = Executors.newSingleThreadExecutor()
            }
        } else {
            executor = Executors.newSingleThreadExecutor()
        }
        executor!!.submit(runnable)
    }

    fun shutdown() {
        if (executor != null) {
            // Interrupts the running task and drops any queued ones.
            executor!!.shutdownNow()
            executor = null
        }
    }
}
