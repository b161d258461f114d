/*
 * Shows the state of a call just placed during a round call, with the customer's name and number
 * and a countdown to the next call. The countdown comes from RoundCallManager.countdownLiveData;
 * when it reports finished, the call-now listener runs and the dialog closes. An auto-call toggle
 * starts from whether RoundCallManager's timer is running. Its current state is passed to
 * whichever of the stop, call-last or call-now listeners fires. When the fragment is destroyed,
 * RoundCallManager's countdown is stopped.
 */
package com.zendelia.rxk.dialog.round

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.ui.main.home.call.RoundCallManager
import app.util.dpToPx
import app.util.setHtml
import app.util.setOnClickDebounced

@SuppressLint("SetTextI18n")
class CallingStatusDialog : BaseDialogFragment() {
    /**
     * Read lazily from the arguments set by newInstance. It is null if the key is missing and is
     * shown as it is.
     */
    private val customerName by lazy {
        arguments?.getString("name")
    }
    private val phone by lazy {
        arguments?.getString("phone")
    }
    /**
     * Each listener receives the toggle's selected state at the moment it fires. A null listener
     * is skipped, but the dialog still dismisses.
     */
    private var callLastListener: ((autoCall: Boolean) -> Unit)? = null
    private var callNowListener: ((autoCall: Boolean) -> Unit)? = null
    private var stopRoundCallListener: ((autoCall: Boolean) -> Unit)? = null

    override fun getDialogWidth(): Int {
        return resources.displayMetrics.widthPixels - dpToPx(40)
    }
    override fun getLayoutId() = R.layout.dialog_calling_status
    fun setCallLastListener(listener: ((autoCall: Boolean) -> Unit)?): CallingStatusDialog {
        this.callLastListener = listener
        return this
    }
    fun setCallNowListener(listener: ((autoCall: Boolean) -> Unit)?): CallingStatusDialog {
        this.callNowListener = listener
        return this
    }
    fun setStopRoundCallListener(listener: ((autoCall: Boolean) -> Unit)?): CallingStatusDialog {
        this.stopRoundCallListener = listener
        return this
    }
    override fun initViews() = false
    override fun initData() = false
    /**
     * data.first must be a Number, or the cast throws. A second value of true means the countdown
     * finished. In that case callNow runs with the auto-call toggle's current state.
     */
    private fun updateCountdown(data: Pair<*, Boolean>){
        val progress = (data.first as Number).toInt()
        val finished = data.second
        val countDownTimeText = requireView().findViewById<TextView>(R.id.countDownTimeText)
        // setHtml lets the text carry markup. The number is the first value of the emitted pair;
        // for example, (5, false) shows 5S and keeps the dialog open.
        countDownTimeText.setHtml("即将呼叫下一个 ${progress}S")
        if (finished) {
            callNowListener?.invoke(requireView().findViewById<TextView>(R.id.autoCallText).isSelected)
            dismissDialog()
        }
    }
    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        val statusText = requireView().findViewById<TextView>(R.id.statusText)
        statusText.setHtml("系统已发出呼叫，<font color='#5687FF'>请等待接听</font>")

        // Observed with the fragment as lifecycle owner. Each emission updates the label, and
        // updateCountdown may also close the dialog.
        RoundCallManager.countdownLiveData.observe(this) {
            updateCountdown(it)
        }
        val autoCallText = requireView().findViewById<TextView>(R.id.autoCallText)
        // timerState may be null; comparing with true then leaves the toggle off.
        autoCallText.isSelected = RoundCallManager.timerState?.isRunning == true
        autoCallText.setOnClickDebounced {
            // This only flips the view's selected flag. Nothing is told about it until a button or
            // the finished countdown reads it.
            autoCallText.isSelected = !autoCallText.isSelected
        }
        val customerNameText = requireView().findViewById<TextView>(R.id.customerNameText)
        customerNameText.text = customerName
        val phoneText = requireView().findViewById<TextView>(R.id.phoneText)
        phoneText.text = phone

        requireView().findViewById<TextView>(R.id.stopRoundCallText).setOnClickDebounced {
            stopRoundCallListener?.invoke(autoCallText.isSelected)
            dismissDialog()
        }

        requireView().findViewById<TextView>(R.id.callLastText).setOnClickDebounced {
            callLastListener?.invoke(autoCallText.isSelected)
            dismissDialog()
        }
        requireView().findViewById<TextView>(R.id.callNowText).setOnClickDebounced {
            callNowListener?.invoke(autoCallText.isSelected)
            dismissDialog()
        }
    }

    override fun getGravity() = Gravity.CENTER

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destruction, so the countdown also stops after a button press or the
        // automatic call-now.
        RoundCallManager.stopCountdown()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object factory {
        fun newInstance(name: String, phone: String): CallingStatusDialog = CallingStatusDialog().apply {
            arguments = Bundle().apply{
                putString("name", name)
                putString("phone", phone)
            }
        }
    }
}
