/*
 * Lets a user reset a forgotten password with a phone number, a verification code and a new
 * password typed twice. Tapping the code button starts a 60-second lockout and asks the view model
 * for a code. A watcher on each of the three text fields turns the title bar's right action on or
 * off. Confirming validates the two passwords before calling requestForgetPassWord. Observers
 * registered in onViewModelReady show a toast when a code is sent, and on a successful reset show
 * a toast and close the screen.
 */
package com.zendelia.rxk.ui.login

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.ui.main.personal.setting.BindPhoneNumVM
import com.zendelia.rxk.util.PasswordValidator
import com.zendelia.rxk.util.showToast

import kotlinx.android.synthetic.main.activity_password_forget.*

class PasswordForgetActivity : BaseVmActivity<BindPhoneNumVM>() {

    override fun getViewModelClass(): Class<BindPhoneNumVM> = BindPhoneNumVM::class.java
    override fun getLayoutId(): Int = R.layout.activity_password_forget

    override fun useLightStatusBar(): Boolean = true
    override fun initData() {
        super.initData()
        tv_get_code.setOnClickListener { onGetCodeClicked(it) }

        addInputWatcher(ed_new_password)
        addInputWatcher(ed_code)
        addInputWatcher(ed_confirm_password)
    }

    // Counts down 60 seconds in 1-second ticks. With 42000 ms left the button reads "42s" and
    // stays disabled; onFinish re-enables it with resend text.
    private val countDownTimer = object : CountDownTimer(60000, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            tv_get_code.text = "${millisUntilFinished / 1000}s"
            tv_get_code.isEnabled = false
        }

        override fun onFinish() {
            tv_get_code.text = "重新发送"
            tv_get_code.isEnabled = true
        }
    }

    private fun onGetCodeClicked(view: View) {
        // The countdown starts when the request is issued and does not depend on the result that
        // onCodeSent later receives.
        countDownTimer.start()
        viewModel.requestCode(et_phone_num.text.toString())
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Both results are observed with this activity as owner.
        viewModel.getCodeResult().observe(this) { onCodeSent(it) }
        viewModel.getForgetPasswordResult().observe(this) { onPasswordResetSuccess(it) }
    }

    private fun onCodeSent(o: Any?) {
        showToast("获取验证码成功")
    }

    override fun initView(contentView: View) {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        view_title.setTitleText("忘记密码")
        // The right action starts disabled; updateTitleState enables it once the three watched
        // fields all hold text.
        view_title.setRightClickable(false)
        view_title.setRightText("完成")
        view_title.setCancelListener { onCancelClicked(it) }
        view_title.setRightListener { onConfirmClicked(it) }
    }

    private fun onConfirmClicked(view: View) {
        KeyboardUtils.hideSoftInput(this)
        // Stops before any request when validation fails; validateInput has already shown the
        // reason as a toast.
        if (!validateInput()) return
        // The confirmation field is sent as the new password; after validateInput it equals the
        // new-password field.
        viewModel.requestForgetPassWord(
            et_phone_num.text.toString(),
            ed_code.text.toString().toInt(),
            ed_confirm_password.text.toString()
        )
    }

    private fun validateInput(): Boolean {
        // Equality is checked before format, so each attempt shows at most one toast, and a
        // mismatch takes precedence.
        if (ed_new_password.text.toString() != ed_confirm_password.text.toString()) {
            showToast("两次输入密码不一致")
            return false
        }
        if (PasswordValidator.isInvalidPassword(ed_confirm_password.text.toString())) {
            showToast("请输入正确密码格式")
            return false
        }
        return true
    }

    private fun onCancelClicked(view: View) {
        finish()
    }

    private fun onPasswordResetSuccess(o: Any?) {
        showToast("密码修改成功，请妥善保管")
        finish()
    }


    // Only afterTextChanged does work, re-running updateTitleState after every edit of the watched
    // field.
    private fun addInputWatcher(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateTitleState()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun updateTitleState() {
        // The phone number field is not part of this check.
        if (ed_new_password.text.length > 0 && ed_code.text.length > 0 && ed_confirm_password.text.length > 0) {
            view_title.setRightStyle(this,com. lljjcoder. style. citypickerview. R.color.white, R.drawable.bg_gray_opacity_32_big)
            view_title.setRightClickable(true)
        } else {
            view_title.setRightStyle(this, R.color.black,R.drawable.bg_editextstyle)
            view_title.setRightClickable(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further onTick calls from writing to the views of a destroyed activity.
        countDownTimer.cancel()
    }

}
