/*
 * Shows a centred confirmation dialog with a caller-supplied message and the app's version name.
 * The confirm tap is forwarded to the shared MainVM, and the dialog closes itself once that view
 * model reports the version as confirmed. Callers must chain setContent before the dialog's view
 * is built, because initView reads the stored tag and content.
 */
package com.zendelia.rxk.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import androidx.lifecycle.ViewModelProvider
import app.util.dpToPx
import app.util.orEmpty
import app.util.setOnClickDebounced
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmDialogFragment
import com.zendelia.rxk.ui.main.MainVM
import com.blankj.utilcode.util.AppUtils
import com.zendelia.rxk.util.DrawableUtils2
import kotlinx.android.synthetic.main.dialog_confirm_version.*

class ConfirmDialog2() : BaseVmDialogFragment<MainVM>() {
    private var content: String? = null
    private var tag: Int? = null
    override fun getDialogWidth(): Int {
        return resources.displayMetrics.widthPixels - 80.dpToPx()
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun initViews(): Boolean {
        return false
    }

    override fun createViewModel(): MainVM {
        return ViewModelProvider(this).get(
            MainVM::class.java
        )
    }

    override fun initData(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_confirm_version
    }

    // Stores the values only in plain fields and returns this, so it can be chained straight after
    // construction.
    fun setContent(tag: Int?, content: String): ConfirmDialog2 {
        this.tag = tag
        this.content = content
        return this
    }

    override fun initView(savedInstanceState: Bundle?) {
        DrawableUtils2.setViewBackground(versionNameText,
            Color.parseColor("#E4F0FF"),
            4.dpToPx()
        )
        // Debounced so that repeated taps do not send several confirm requests. The tag passed is
        // whatever setContent stored, and may be null.
        sureText.setOnClickDebounced {
            viewModel.confirmVersionDialog(tag)
        }
        contentView.text = orEmpty(content)
        versionNameText.text = "V ${AppUtils.getAppVersionName()}"
        viewModel.versionConfirmed.observe(this) { onStateChanged(it) }
    }

    // Any emission closes the dialog, whether it carries true, false or null, because the value is
    // never inspected.
    private fun onStateChanged(state: Boolean?) {
        dismissDialog()
    }
}
