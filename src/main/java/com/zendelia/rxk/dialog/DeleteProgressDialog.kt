/*
 * Shows a progress dialog while recorded audio files are deleted on a background thread, mirroring
 * progress in a 0–100 bar. When it finishes it closes with a toast reporting the outcome. The work
 * runs off the main thread, and every view change is posted to the main looper through
 * postRunnable.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.logging2.LogSink
import audio.AudioPathConfig
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_progress_notice.*
import java.util.concurrent.Executors

class DeleteProgressDialog : BaseDialogFragment() {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    override fun getDialogWidth(): Int {
        return (resources.displayMetrics.widthPixels * 0.7).toInt()
    }

    override fun getLayoutId(): Int = R.layout.dialog_progress_notice

    override fun initView(savedInstanceState: Bundle?) {
        numberProgressBar.max = 100
        titleText.text = "删除中"
        // A new single-thread executor is made each time the view is created. Calling shutdown
        // right after submitting still lets the queued deletion finish, and then the thread ends.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            deleteRecordings()
        }
        executor.shutdown()

    }

    override fun initViews(): Boolean = false


    override fun initData(): Boolean = false

    /**
     * Runs the action on the main thread; any exception it throws there is caught and dropped.
     */
    private fun postRunnable(action: () -> Unit) {
        mainHandler.post {
            runSafely(action)
        }
    }

    private fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (_: Exception) {
        }
    }

    private fun deleteRecordings() {
        try {
            val startTime = System.currentTimeMillis()
            val count = AudioPathConfig.deleteRecordings { current, total ->
                postRunnable {
                    // Converts the count to a percentage; for example, 3 of 8 gives 37.5, which is
                    // truncated to 37.
                    numberProgressBar.progress = (current * 100f / total).toInt()
                }
                LogSink.logEvent("$current/$total")
            }
            // A null count becomes -1, so it gets the same "nothing found" toast as a count of
            // zero.
            val finalCount = count ?: -1
            val endTime = System.currentTimeMillis()
            postRunnable {
                if (finalCount <= 0) {
                    ToastUtils.showShort("没有找到可删除的历史录音文件")
                } else {
                    ToastUtils.showShort("已删除${finalCount}个历史录音文件")
                }
                isCancelable = true
                dismissDialog()
            }
            LogSink.logEvent("备份完成,耗时${endTime - startTime}ms")
        } catch (_: Exception) {
            // Any exception during deletion still makes the dialog cancelable and closes it, after
            // showing a failure toast.
            postRunnable {
                ToastUtils.showShort("删除历史录音文件失败")
                isCancelable = true
                dismissDialog()
            }
        }
    }
}
