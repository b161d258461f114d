/*
 * A small fixed-width loading dialog whose message is passed in through fragment arguments at
 * creation and shown once its view is built. Use newInstance for a custom message, because
 * initView reads only the arguments bundle.
 */
package com.zendelia.rxk.dialog

import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.util.dpToPx
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.util.DrawableUtils

class ProgressLoadingDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(msg: String? = null): ProgressLoadingDialog {
            val fragment = ProgressLoadingDialog()
            val bundle = Bundle()

            // A null msg is stored as null, so initView falls back to its default text.
            bundle.putString("msg", msg)

            fragment.arguments = bundle

            return fragment
        }

    }

    override fun getLayoutId2(): Int {
        return R.layout.dialog_progress
    }

    override fun getDialogWidth(): Int {
        return 100.dpToPx()
    }

    override fun initViews(): Boolean = false

    /**
     * Every instance reports the same tag.
     */
    override fun getFragmentTag(): String {
        return "ProgressLoadingDialog"
    }


    override fun initView(bundle: Bundle?) {
        // The root layout gets a rounded, tinted background built in code, with the corner value 8
        // handed to DrawableUtils.
        val shape = DrawableUtils.createUniformCornerDrawable(Color.parseColor("#7F5c5b5b"), 8)
        DrawableUtils.setBackgroundForViews(shape, requireView().findViewById<LinearLayout>(R.id.ll_root))
        val msg = arguments?.getString("msg")?:"正在加载中..."
        requireView().findViewById<TextView>(R.id.tv_progress).text = msg

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
