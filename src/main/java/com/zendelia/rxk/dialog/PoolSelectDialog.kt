/*
 * A bottom sheet spanning the screen width that offers two pools and reports the choice as a
 * Boolean: true for the clue pool text, false for the customer pool text. Each tap checks the
 * user's permission, calls the result callback only when allowed, and always closes the sheet.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import app.util.setOnClickDebounced
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.OrderPermissions

/**
 * limited is forwarded as the first argument to both permission checks.
 */
class PoolSelectDialog(val limited: Boolean = false) : BaseDialogFragment() {
    override fun getLayoutId2(): Int {
        return R.layout.pop_pool_select
    }

    private var onResult: ((Boolean) -> Unit)? = null

    fun setOnResultListener(onResult: ((Boolean) -> Unit)?): PoolSelectDialog {
        this.onResult = onResult
        return this@PoolSelectDialog
    }

    /**
     * Shorter alias for setOnResultListener, with the same return value.
     */
    fun onResult(onResult: ((Boolean) -> Unit)?) = setOnResultListener(onResult)

    override fun initView(bundle: Bundle?) {
        requireView().findViewById<TextView>(R.id.cluePoolText)
            .setOnClickDebounced {
                // Users who are not VIP pass straight through; VIP users are let through only if
                // canSendClue agrees. A refused tap dismisses without calling onResult, so the
                // caller gets no callback.
                if (!CallPermissions.isVipUser() || OrderPermissions.canSendClue(
                        limited,
                        true
                    )
                ) {
                    onResult?.invoke(true)
                }
                dismiss()
            }

        requireView().findViewById<TextView>(R.id.customerPoolText)
            .setOnClickDebounced {
                // The same rule applies through canSendClueToOrder; a refused choice still dismisses.
                if (!CallPermissions.isVipUser() || OrderPermissions.canSendClueToOrder(
                        limited,
                        true
                    )
                ) {
                    onResult?.invoke(false)
                }
                dismiss()
            }
    }

    override fun getDialogWidth(): Int {
        return resources.displayMetrics.widthPixels
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initViews(): Boolean {
        return true
    }

    override fun initData(): Boolean {
        return true
    }

    override fun getHostActivity(): Int {
        return R.style.BottomDialog
    }

}
