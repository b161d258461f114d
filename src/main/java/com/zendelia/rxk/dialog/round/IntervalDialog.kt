/*
 * Shows a centered dialog for picking an interval of 2 to 10 seconds and toggling a no-interval
 * option, then reports both to a listener. newInstance stores the last interval and the flag in
 * the arguments, and initView reads them back, builds the options and wires the clicks. The
 * interval row opens a nested picker that updates currentInterval. The confirm button replaces
 * out-of-range values with 10, calls the listener and dismisses.
 */
package com.zendelia.rxk.dialog.round

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.util.dpToPx
import app.util.orEmpty
import app.util.setOnClickDebounced
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.TitleTextAdapter
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.util.DrawableUtils
import kotlinx.android.synthetic.main.dialog_fragment_animation.*

class IntervalDialog : BaseDialogFragment() {

    // Receives the interval in seconds and whether the no-interval toggle is selected; it is
    // invoked only from the confirm button.
    private var selectListener: ((Int, Boolean) -> Unit)? = null
    private val minInterval = 2
    private val maxInterval = 10

    fun setOnSelectListener(fn: ((Int, Boolean) -> Unit)?): IntervalDialog {
        this.selectListener = fn
        return this
    }

    private var currentInterval = maxInterval
    private val immediately: Boolean by lazy { arguments?.getBoolean("immediately") == true }

    override fun initView(savedInstanceState: Bundle?) {
        // Bundle.getInt returns 0 for a missing key, so a null interval passed to newInstance
        // yields 0 here, not maxInterval; the label then stays empty and confirming falls back to
        // 10.
        currentInterval = arguments?.getInt("lastInterval") ?: maxInterval

        DrawableUtils.setBackgroundForViews(
            DrawableUtils.createStrokeDrawable(
                Color.parseColor("#F7F8FA"),
                Color.parseColor("#F7F8FA"),
                8
            ), intervalText
        )


        val intervalList = mutableListOf<SimpleChooseBean>()
        // Builds nine options, 2 through 10, each labeled with its number plus a seconds suffix.
        for (i in minInterval..maxInterval) {
            intervalList.add(SimpleChooseBean(i, "${i}秒"))
        }
        intervalText.text = intervalList.find { it.value == currentInterval }?.content.orEmpty()
        noIntervalText.isSelected = immediately
        intervalText.setOnClickDebounced {
            OptionSelectDialog<SimpleChooseBean>()
                .setOptions(intervalList)
                .setAdapter(TitleTextAdapter())
                .setListener(object : OnOptionSelectedListener<SimpleChooseBean> {
                    override fun onSelected(list: List<SimpleChooseBean>?) {
                        // Only the first selected item counts; a null or empty list leaves the
                        // interval unchanged.
                        list?.firstOrNull()?.let {
                            currentInterval = it.value
                            intervalText.text = it.content
                        }
                    }
                })
                .showDialog(childFragmentManager)
        }
        noIntervalText.setOnClickDebounced {
            noIntervalText.isSelected = !noIntervalText.isSelected
        }
        cancelText.setOnClickDebounced {
            dismiss()
        }
        sureText.setOnClickDebounced {
            // For example, a currentInterval of 0 from absent arguments becomes 10, while 5 stays
            // 5.
            val realInterval =
                if (currentInterval >= minInterval && currentInterval <= maxInterval)
                    currentInterval
                else
                    maxInterval
            selectListener?.invoke(realInterval, noIntervalText.isSelected)
            dismiss()
        }
    }

    override fun getLayoutId2(): Int {
        return R.layout.dialog_fragment_animation
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun getDialogWidth(): Int {
        // Subtracts 100dp in total from the screen width.
        return resources.displayMetrics.widthPixels - 100.dpToPx()
    }

    companion object {
        fun newInstance(lastInterval: Int?, immediately: Boolean): IntervalDialog {
            val dialog = IntervalDialog()
            val bundle = Bundle()
            // A null interval leaves the key out entirely.
            lastInterval?.let {
                bundle.putInt("lastInterval", it)
            }
            bundle.putBoolean("immediately", immediately)
            dialog.arguments = bundle
            return dialog
        }
    }
}
