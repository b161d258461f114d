/*
 * Lets a user change the bound phone number. A verification code is requested for the current
 * number, the user types the new number and the code, and the title bar's right action submits
 * both through BindPhoneNumVM. The view model's two LiveData results are observed once it is
 * ready; a successful update ends the session and goes back to login. A 60-second CountDownTimer
 * locks the send button after each request, and text watchers on both fields keep the submit
 * action enabled only while both are filled.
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

class BindPhoneNumActivity : BaseVmActivity<BindPhoneNumVM>(){

    override fun getLayoutId(): Int {
        return 2131558441
    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        // The observers are bound to this activity's lifecycle. showCodeSent and onPhoneUpdated
        // react to any emitted value without inspecting the payload.
        viewModel.getCodeResult().observe(this) {
            showCodeSent(it)
        }

        viewModel.getUpdatePhoneResult().observe(this) {
            onPhoneUpdated(it)
        }
    }

    override fun initView(contentView: View){
        findViewById<CustomTitleView>(R.id.view_title).apply {
            setTitleText("绑定手机号")
            // The right action starts out disabled; updateRightButton enables it once both input
            // fields have text.
            setRightClickable(false)
            setRightText("完成")
            setCancelListener{
                closeActivity(it)
            }
            setRightListener{
                submitBind(it)
            }
        }
        findViewById<TextView>(R.id.tv_phone_num).apply {
            val userInfo = UserSession.getUserInfo()
            // Falls back to placeholder text when there is no session user or no phone.
            val phone = userInfo?.phone ?: "暂未获取到"
            text = phone
        }
    }

    override fun initData() {
        super.initData()
        findViewById<Button>(R.id.tv_get_code).setOnClickListener{
            sendCode(it)
        }
        findViewById<EditText>(R.id.ed_code).apply {
            addInputWatcher(this)
        }
        findViewById<EditText>(R.id.ed_new_phone).apply {
            addInputWatcher(this)
        }
    }

    /**
     * Only afterTextChanged does any work, so every edit in either field re-evaluates the submit
     * state.
     */
    private fun addInputWatcher(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateRightButton()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })
    }

    /**
     * The order is: hide the keyboard, check the new number's format, then read both fields and
     * pass the code on as an Int.
     */
    private fun submitBind(it: View?) {
        KeyboardUtils.hideSoftInput(this)
        if(validatePhone()){
            val phoneText =  findViewById<EditText>(R.id.ed_new_phone).text.toString()
            val codeText =  findViewById<EditText>(R.id.ed_code).text.toString()
            viewModel.requestUpdatePhone(phoneText,codeText.toInt())
        }

    }

    private fun sendCode(it: View?) {
        // The code is requested for the currently bound number, not the new number typed in
        // ed_new_phone. Without a bound number nothing is sent.
        val phoneText = UserSession.getUserInfo()?.phone?.takeIf { it.isNotEmpty() } ?: return
        countDownTimer.start()
        viewModel.requestCode(phoneText)
    }

    private fun closeActivity(it: View?) {
        finish()
    }

    /**
     * This checks only that the fields are non-empty; the phone format is checked later, in
     * submitBind. Both branches set the style and the clickability together, so the look and the
     * behavior stay in sync.
     */
    private fun updateRightButton(){
        if (findViewById<EditText>(R.id.ed_new_phone).text.isNotEmpty()
            && findViewById<EditText>(R.id.ed_code).text.isNotEmpty()
            ){
            findViewById<CustomTitleView>(R.id.view_title).apply {
                setRightStyle(this@BindPhoneNumActivity, R.color.white,2131230865)
                setRightClickable(true)
            }
        }else{
            findViewById<CustomTitleView>(R.id.view_title).apply {
                setRightStyle(this@BindPhoneNumActivity, 2131099821,2131230866)
                setRightClickable(false)
            }
        }
    }

    /**
     * When PasswordValidator rejects the new number, this shows a toast and returns false. The
     * code field is not checked here.
     */
    private fun validatePhone(): Boolean {
        val phoneNumber = findViewById<EditText>(R.id.ed_new_phone).text
        if (PasswordValidator.isInvalidPhone(phoneNumber)) {
            showToast("请输入正确的手机号")
            return false
        }
        return true
    }

    /**
     * Runs 60000 ms with 1000 ms ticks. Each tick shows the remaining whole seconds (for example,
     * 42000 ms left shows 42s) and keeps the button disabled. onFinish re-enables it with a resend
     * label. sendCode starts the timer before the request goes out, whatever the result of that
     * request.
     */
    private val countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long, ) {
            findViewById<Button>(R.id.tv_get_code).text = (millisUntilFinished / 1000).toString() + "s"
            findViewById<Button>(R.id.tv_get_code).isEnabled = false
        }

        override fun onFinish() {
            findViewById<Button>(R.id.tv_get_code).text = "重新发送"
            findViewById<Button>(R.id.tv_get_code).isEnabled = true
        }
    }

    /**
     * Cancelling the timer stops pending ticks from touching the button after the activity is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }

    private fun showCodeSent(it: Any?){
        showToast("获取验证码成功")
    }

    private fun onPhoneUpdated(it: Any?){
        showToast("修改手机号成功,请重新登录")
        // After a successful update the session is ended and the login screen is opened, so the
        // user must sign in again.
        UserSession.logoutAndGoToLogin(this)
    }

    override fun useLightStatusBar(): Boolean {
        return true
    }
    override fun isStatusBarColored(): Boolean {
        return true
    }
    override fun getViewModelClass(): Class<BindPhoneNumVM> {
        return BindPhoneNumVM::class.java
    }
    override fun onClick(v: View?) {
        ClickHelper.onClick(this,v)
    }

}
