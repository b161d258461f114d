/*
 * Shows a non-cancelable dialog with simulated progress while a batch import runs, then swaps it
 * for an error summary dialog or a toast. The companion's show finds or creates the one instance
 * under TAG. initView restores the ImportProgress from arguments and starts run, which the handler
 * reposts until onDestroy removes it. postBatchResult moves to the main looper, dismisses the
 * tagged dialog and reads the progressInfo it held to choose the outcome.
 */
package com.zendelia.rxk.dialog

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.customer.entity.ImportProgress
import app.util.dpToPx
import app.util.orDefault
import app.util.orEmpty

class ProgressDialog : BaseDialogFragment(), Runnable {

    // Views looked up once per view lifecycle; cleared in onDestroyView.
    private val viewCache = mutableMapOf<Int, View>()

    private var progress = 0

    private var progressInfo: ImportProgress? = null

    /**
     * Binds to the looper of the thread that first touches it, which is initView's thread; the !!
     * throws if that thread has none.
     */
    private val handler by lazy<Handler> {
        Handler(Looper.myLooper()!!)
    }

    fun setProgressInfo(info: ImportProgress?){
        this.progressInfo = info
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // Overwrites what setProgressInfo stored with the argument value.
        this.progressInfo = this.arguments?.getSerializable("batchProgress") as? ImportProgress
        this.handler.postDelayed(this, 10L)
        // descStr is stored with putSerializable but read back as a string; if it is absent, the
        // default text is used.
        this.findViewCached<TextView>(R.id.descText)!!.text = "${this.arguments?.getString("descStr").orDefault("正在处理")}……"
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_progress
    }

    override fun getDialogWidth(): Int {
        return resources.displayMetrics.widthPixels - dpToPx(60)
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Callbacks are removed only here, so run can fire after the view is gone; findViewCached
        // then yields null and the ?. calls skip the update.
        this.handler.removeCallbacks(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    // Advances the fake progress up to 90 and reschedules itself until the dialog is destroyed.
    override fun run() {
        // Steps of 3 from 0 reach exactly 90 after 30 ticks, about 3 s at 100 ms each, and then
        // hold there.
        if (progress < 90){
            progress += 3
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.findViewCached<ProgressBar>(R.id.progressBar)?.setProgress(progress, true)
        } else {
            this.findViewCached<ProgressBar>(R.id.progressBar)?.progress = progress
        }
        handler.postDelayed(this, 100L)
    }

    private fun <T : View> Fragment.findViewCached(@IdRes id: Int): T? {
        val view: View? = this@ProgressDialog.viewCache[id] ?: run { this.view?.findViewById<T>(id)?.also { this@ProgressDialog.viewCache[id] = it } }
        @Suppress("UNCHECKED_CAST")
        return view as? T
    }

    companion object {
        private const val TAG = "MessageProgressDialog"

        fun show(fragmentManager: FragmentManager, p: ImportProgress?, descStr: String) {
            val fragment = fragmentManager.findFragmentByTag(TAG)
            // apply binds only to the newly created dialog, so one already found under TAG keeps
            // its earlier arguments.
            val dialog = (fragment as? ProgressDialog) ?: run { ProgressDialog() }.apply { this.arguments = Bundle().apply {
                    this.putSerializable("batchProgress", p)
                    this.putSerializable("descStr", descStr)
                } }
            dialog.setProgressInfo(p)
            dialog.showWithTag(fragmentManager, TAG)
        }

        fun showProgress(fragmentManager: FragmentManager, p: ImportProgress?, descStr: String) = show(fragmentManager, p, descStr)

        fun showResult(fragmentManager: FragmentManager, msg: String) = postBatchResult(fragmentManager, msg)

        fun postBatchResult(fragmentManager: FragmentManager, msg: String) {
            val mainLooper = Looper.getMainLooper()
            val handler = Handler(mainLooper)
            handler.post {
                showBatchResult(fragmentManager, msg)
            }
        }

        private fun showBatchResult(
            fragmentManager: FragmentManager,
            msg: String
        ) {
            val fragment = fragmentManager.findFragmentByTag(TAG)
            val dialog = fragment as? ProgressDialog
            dialog?.dismiss()
            // With no dialog under TAG, errorMsg is empty and the toast path runs; otherwise the
            // first error message, if not blank, triggers the summary dialog.
            val errorMessageList = dialog?.progressInfo?.errorMessageList
            val errorMsg = errorMessageList?.firstOrNull().orEmpty()
            if (errorMsg.isNotBlank()) {
                val successNum = dialog?.progressInfo?.successNum ?: 0
                val failNum = dialog?.progressInfo?.failNum ?: 0
                CommonMessageDialog()
                    .setTitle("提示")
                    .setContent("成功${successNum}条，失败${failNum}条，失败原因：$errorMsg")
                    .setStyle(LoginType.FORCE_LOGIN)
                    .showDialog(fragmentManager)
            } else {
                ToastUtils.showShort(msg)
            }
        }
    }

}

/**
 * The batch progress dialog under the name the sea pages use.
 */
typealias BatchProgressDialog = ProgressDialog
