/*
 * Changes the signed-in user's password using a verification code requested for the phone number
 * held in UserSession. Requesting a code starts a 60-second countdown that locks the send button.
 * Every edit in the three input fields re-evaluates whether the title bar's finish button is
 * enabled. Tapping finish validates the passwords locally, then sends the code and the new
 * password through BindPhoneNumVM; on success the user is logged out and sent to login.
 */
package com.zendelia.rxk.ui.main.personal.setting

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.util.CustomTitleView
import com.zendelia.rxk.util.PasswordValidator
import com.zendelia.rxk.util.UserSession
import com.zendelia.rxk.util.showToast
import click.ClickHelper

class PasswordResetActivity : BaseVmActivity<BindPhoneNumVM>() {
    /**
     * Runs for 60 s in 1 s steps. Each tick shows the whole seconds left, so 42500 ms remaining
     * shows as 42s, and keeps the button disabled until onFinish re-enables it with a resend
     * label.
     */
    private val countDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            findViewById<Button>(R.id.tv_get_code).text = "${millisUntilFinished / 1000}s"
            findViewById<Button>(R.id.tv_get_code).isEnabled = false
        }
        override fun onFinish() {
            findViewById<Button>(R.id.tv_get_code).text = "重新发送"
            findViewById<Button>(R.id.tv_get_code).isEnabled = true
        }
    }

    private fun watchInput(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            // Every text change reruns updateRightButton, so the finish button follows the fields
            // as the user types.
            override fun afterTextChanged(p0: Editable?) {
                updateRightButton()
            }
        })
    }

    private fun validateInputs(): Boolean {
        val newPwd = findViewById<EditText>(R.id.ed_new_password).text.toString()
        val confirmPwd = findViewById<EditText>(R.id.ed_confirm_password).text.toString()

        return when {
            // Equality is checked first, so a mismatch reports only the mismatch. The format rule
            // is then applied to the confirm field, which at that point equals the new password.
            newPwd == confirmPwd -> {
                when {
                    PasswordValidator.isInvalidFormat(findViewById<EditText>(R.id.ed_confirm_password).text.toString()) -> {
                        showToast("请输入正确密码格式")
                        false
                    }
                    else -> true
                }
            }
            else -> {
                showToast("两次输入密码不一致")
                false
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_setting_set_password

    override fun getViewModelClass(): Class<BindPhoneNumVM> = BindPhoneNumVM::class.java

    override fun initView(contentView: View) {
        findViewById<CustomTitleView>(R.id.view_title).apply {
            setTitleText("修改密码")
            setRightClickable(false)
            setRightText("完成")
            setCancelListener { finish() }
            setRightListener {
                KeyboardUtils.hideSoftInput(this@PasswordResetActivity)
                if (validateInputs()) {
                    // The code field's text is converted to Int before sending, and the confirm
                    // field's text is sent as the new password.
                    viewModel.requestUpdatePassWord(
                        this@PasswordResetActivity.findViewById<EditText>(R.id.ed_code).text.toString().toInt(),
                        this@PasswordResetActivity.findViewById<EditText>(R.id.ed_confirm_password).text.toString()
                    )
                }
            }
        }
        // Falls back to placeholder text when no user info or phone number is available.
        findViewById<TextView>(R.id.tv_phone_num).text = UserSession.getUserInfo()?.phone ?: "暂未获取到"
    }

    override fun onClick(v: View?) {
        ClickHelper.onClick(this, v)
    }

    override fun initData() {
        super.initData()
        findViewById<Button>(R.id.tv_get_code).setOnClickListener { view ->
            val phone = UserSession.getUserInfo()?.phone?.toString() ?: return@setOnClickListener
            // With no phone number, the handler returns before starting the countdown or
            // requesting a code.
            countDownTimer.start()
            viewModel.requestCode(phone)
        }

        // All three fields get the same watcher, so a change in any of them can enable or disable
        // the finish button.
        listOf(
            findViewById<EditText>(R.id.ed_new_password),
            findViewById<EditText>(R.id.ed_code),
            findViewById<EditText>(R.id.ed_confirm_password)
        ).forEach { watchInput(it) }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.getCodeResult().observe(this) { showToast("获取验证码成功") }
        viewModel.getUpdatePasswordResult().observe(this) {
            showToast("修改密码成功,请重新登录")
            // After a successful change, the user is logged out and sent back to the login screen.
            UserSession.logoutAndGoToLogin(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from touching this screen's views after it is destroyed.
        countDownTimer.cancel()
    }

    override fun isStatusBarColored(): Boolean = true
    override fun useLightStatusBar(): Boolean = true

    private fun updateRightButton() {
        // The finish button becomes clickable only when all three fields are non-empty. Clearing
        // any one of them restores the disabled style and blocks the click.
        if (findViewById<EditText>(R.id.ed_new_password).text.isNotEmpty() &&
            findViewById<EditText>(R.id.ed_code).text.isNotEmpty() &&
            findViewById<EditText>(R.id.ed_confirm_password).text.isNotEmpty()
        ) {
            findViewById<CustomTitleView>(R.id.view_title).apply {
                setRightStyle(this@PasswordResetActivity, R.color.white, R.drawable.comm_btn_selector)
                setRightClickable(true)
            }
        } else {
            findViewById<CustomTitleView>(R.id.view_title).apply {
                setRightStyle(this@PasswordResetActivity, R.color.setting_reset_btn2_text, R.drawable.comm_btn_selector2)
                setRightClickable(false)
            }
        }
    }
}
