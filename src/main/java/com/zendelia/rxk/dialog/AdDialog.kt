/*
 * Shows a centered ad image from the bean passed in the arguments, with an optional close button,
 * and dismisses itself when a countdown ends. newInstance stores the bean under "bean", and the
 * lazy bean property reads it back. initView(savedInstanceState) checks the bean, loads the image
 * and starts a CountDownTimer whose onFinish closes the dialog. onDestroy cancels that timer.
 */
package com.zendelia.rxk.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.customer.entity.ActivityPostBean
import com.zendelia.rxk.util.loadImageDefault
import app.util.dpToPx
import app.util.orEmpty
import app.util.setOnClickDebounced

class AdDialog : BaseDialogFragment() {
    private var timer: CountDownTimer? = null

    /**
     * Read once, on first access. It is null if the arguments are missing or hold something other
     * than an ActivityPostBean, and the dialog then dismisses itself.
     */
    private val bean: ActivityPostBean? by lazy { arguments?.getSerializable("bean") as? ActivityPostBean }

    override fun getDialogWidth(): Int {
        // Takes a total margin of 20 dp off the full screen width.
        return resources.displayMetrics.widthPixels - dpToPx(20)
    }


    override fun initView() {
        super.initView()
        // A click always dismisses the dialog, but the button's visibility is set later from
        // manuallyClosed.
        requireView().findViewById<ImageView>(R.id.closeImage)
            .setOnClickDebounced(click = {
                dismissAllowingStateLoss()
            })
    }

    override fun initView(savedInstanceState: Bundle?) {
        bean ?: return dismissAllowingStateLoss()
        val ossKey = bean?.openScreenAdvertising.orEmpty()
        if (ossKey.isEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        requireView().findViewById<ImageView>(R.id.closeImage).visibility =
            if (bean?.manuallyClosed == 1) View.VISIBLE else View.GONE
        val mainImage: ImageView = requireView().findViewById(R.id.mainImage)
        mainImage.loadImageDefault(ossKey)

        // displayDuration is multiplied by 1000 to get milliseconds, so 5 gives a 5000 ms timer
        // and a null value gives 0 ms.
        val timerMaxValue = ((bean?.displayDuration ?: 0L) * 1000)
        timer = object : CountDownTimer(timerMaxValue, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {

                // Only ticks below the full duration show the label, with seconds rounded up: 3400
                // ms left gives 3400/1000 + 1 = 4s. A tick reporting the full duration hides the
                // label.
                if (millisUntilFinished < timerMaxValue) {
                    requireView().findViewById<TextView>(R.id.closeText).apply {
                        text = "详情资讯客户经理 ${(millisUntilFinished / 1000) + 1}s"
                        visibility = View.VISIBLE
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.closeText).apply {
                        visibility = View.GONE
                    }
                }

            }

            override fun onFinish() {
                dismissAllowingStateLoss()
            }
        }.apply { start() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks and the final dismiss once the dialog is destroyed.
        timer?.cancel()
    }


    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun initViews(): Boolean {
        return false
    }

    override fun initData(): Boolean {
        return bean?.manuallyClosed == 1
    }

    override fun getLayoutId2(): Int {
        return R.layout.dialog_ad
    }

    companion object {
        fun newInstance(bean: ActivityPostBean): AdDialog {
            return AdDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("bean", bean)
                }
            }
        }
    }
}
