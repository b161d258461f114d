/*
 * Runs the login screen, which has two modes: SMS code (loginType 1, the starting mode) and
 * account plus password (loginType 0). A ViewFlipper switches between the two forms. Both the
 * send-code button and the account login button first ask the view model for a service address.
 * The serviceAddr observer builds and stores the API, static and socket base paths, then requests
 * an SMS code or logs in by account, depending on loginType at that moment. A successful login is
 * saved and sets the push alias, then user info and then role menus are fetched; only a loaded
 * menu opens MainActivity and finishes this screen.
 */
package com.zendelia.rxk.ui.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.util.addAfterTextChanged
import app.util.orEmpty
import click.ClickHelper
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.umeng.commonsdk.UMConfigure
import com.zendelia.rxk.R
import com.zendelia.rxk.app.BaseApp
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.UpdateDialog
import com.customer.entity.AgreementType
import com.zendelia.rxk.jpush.PushReceiver
import com.zendelia.rxk.ui.main.MainActivity
import com.zendelia.rxk.ui.main.home.call.RoundCallManager
import com.zendelia.rxk.ui.other.InteractionActivity
import com.zendelia.rxk.util.GuideSpUtils
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.MetaDataHelper
import com.zendelia.rxk.util.PasswordValidator
import com.zendelia.rxk.util.SpanTextUtils
import com.zendelia.rxk.util.showToast
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseVmActivity<LoginViewModel>() {
    // True while the password is shown as plain text; only the iv_look click handler flips it.
    private var isEye = false
    // Only 0 and 1 are ever assigned. The tv_change_login handler flips it together with
    // viewFlipper.showNext(), so the flag and the visible form must change together.
    private var loginType = 1
    // A 60 s countdown in 1 s ticks. The codeResult observer starts it, it keeps tv_send disabled
    // while it runs, and onDestroy cancels it so no tick touches the view after the screen is
    // gone.
    private val downTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            tv_send.text = "重新发送"
            tv_send.isEnabled = true
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(l: Long) {
            // l is the remaining time in milliseconds, and integer division rounds down, so 59400
            // shows as "59后获取".
            tv_send.text = (l / 1000).toString() + "后获取"
            tv_send.isEnabled = false
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initData() {
        super.initData()
        // Every edit to either SMS field recomputes whether tv_login is enabled.
        et_phone.addAfterTextChanged { updateLoginState() }
        et_code.addAfterTextChanged { updateLoginState() }
        tv_login.setOnClickListener {
            // Account mode reads et_acount and et_pwd. After validation, fetchServiceAddr receives
            // the account text as its argument.
            if (loginType == 0) {
                val phone: String = et_acount.getText().toString()
                val psw: String = et_pwd.getText().toString()
                // 同短信登录：先取服务地址，存下后由其回调登录
                if (validateAccountLogin(phone, psw)) {
                    viewModel.fetchServiceAddr(phone)
                }
            } else if (loginType == 1) {
                val phone: String = et_phone.getText().toString()
                val code: String = et_code.getText().toString()
                if (validateSmsLogin(phone, code)) {
                    // The fields are read again here, and loginType is always 1 in this branch.
                    viewModel.requestLoginByPhone(
                            et_phone.getText().toString(),
                            et_code.getText().toString(), loginType)
                }
            }
        }
        iv_look.setOnClickListener {
            if (isEye) {
                iv_look.setImageResource(R.mipmap.dl_yjb)
                // PasswordTransformationMethod masks the characters;
                // HideReturnsTransformationMethod shows them.
                et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance())
                isEye = false
            } else {
                iv_look.setImageResource(R.mipmap.open_eye)
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                isEye = true
            }
        }
        tv_forget_psw.setOnClickListener { startActivity2(PasswordForgetActivity::class.java) }
        tv_change_login.setOnClickListener {
            viewFlipper.showNext()
            // For example, starting from 1, one click gives 0. The label then offers "手机号登录", and
            // the forgot-password link and bottom line become visible.
            loginType = if (loginType == 0) 1 else 0
            tv_change_login.setText(if (loginType == 0) "手机号登录" else "账号密码登录")
            tv_forget_psw.setVisibility(if (loginType == 0) View.VISIBLE else View.GONE)
            line_bottom.setVisibility(if (loginType == 0) View.VISIBLE else View.GONE)
        }
        // Sending a code starts a chain. First the service address is fetched, and the code is
        // requested only from that observer, after the three server paths are stored (in account
        // mode the observer logs in instead).
        tv_send.setOnClickListener {
            val phone: String = et_phone.getText().toString()
            if (validatePhone(phone)) {
                viewModel.fetchServiceAddr(phone)
            }
        }
        // The two lambdas match the two bracketed titles in order: the first opens the service
        // agreement, the second the privacy policy. Each passes its title and url to
        // InteractionActivity.
        SpanTextUtils.setClickableBookTitlesWithDefaultStyle(this, "我已阅读并同意《服务协议》和《隐私政策》", tv_protocol, {
            val bundle = Bundle()
            val type: AgreementType = AgreementType.USER_REGISTER_AGREEMENT
            bundle.putString("title", type.desc)
            bundle.putString("url", type.url)
            startActivityWithBundle(InteractionActivity::class.java, bundle)
        }, {
            val bundle = Bundle()
            val type: AgreementType = AgreementType.PRIVACY_POLICY
            bundle.putString("title", type.desc)
            bundle.putString("url", type.url)
            startActivityWithBundle(InteractionActivity::class.java, bundle)
        })
    }

    // Checks run in order and the first failure shows its toast and returns false. The agreement
    // checkbox is checked only after both fields are filled.
    private fun validateAccountLogin(account: CharSequence, password: CharSequence): Boolean {
        return if (account.isEmpty()) {
            showToast("请输入账号")
            false
        } else if (password.isEmpty()) {
            showToast("请输入密码")
            false
        } else if (!checkbox.isChecked) {
            showToast("请阅读并勾选协议")
            false
        } else {
            true
        }
    }

    // The code must be exactly four characters. "12345" passes the empty check but fails here with
    // the "correct code" toast.
    private fun validateSmsLogin(phone: CharSequence, code: CharSequence): Boolean {
        return if (phone.isEmpty()) {
            showToast("请输入手机号")
            false
        } else if (PasswordValidator.isInvalidPhone(phone)) {
            showToast("请输入正确的手机号")
            false
        } else if (code.isEmpty()) {
            showToast("请输入短信验证码")
            false
        } else if (code.length != 4) {
            showToast("请输入正确的短信验证码")
            false
        } else if (!checkbox.isChecked) {
            showToast("请阅读并勾选协议")
            false
        } else {
            true
        }
    }

    override fun initView(contentView: View) {
        // Call state, guide flags and the push alias are reset whenever this view is initialised.
        RoundCallManager.reset()
        GuideSpUtils.clearGuideFlags()
        PushReceiver.resetAlias(this)
        // The loginResult observer saves the phone number under this key. The cursor is placed
        // after the prefilled text.
        val cacPhone: String? = KvStore.getString("SP_LOGIN_USER_PHONE")
        if (!cacPhone.isNullOrEmpty()) {
            et_phone.setText(cacPhone.orEmpty())
            et_phone.setSelection(et_phone.getText().length)
        }
        // Sets the starting enabled state of tv_login from whatever is now in the SMS fields.
        updateLoginState()

        //初始化友盟
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", MetaDataHelper.getUmengChannel(), UMConfigure.DEVICE_TYPE_PHONE, null)
        // The update check runs only when BaseApp.isAgreed is false.
        if (!BaseApp.isAgreed) {
            viewModel.checkUpdate(com.blankj.utilcode.util.AppUtils.getAppVersionCode())
        }
    }

    private fun updateLoginState() {
        val phone: String = et_phone.getText().toString()
        val code: String = et_code.getText().toString()
        // The button depends only on the SMS fields: a non-blank phone that PasswordValidator
        // accepts and a four-character code. The account fields play no part.
        val isPhoneValid = (!phone.isBlank() && !PasswordValidator.isInvalidPhone(phone))
        val isCodeValid = (!code.isBlank() && code.length == 4)
        tv_login.setEnabled(isPhoneValid && isCodeValid)
    }

    override fun onDestroy() {
        super.onDestroy()
        downTimer.cancel()
    }

    override fun getViewModelClass(): Class<LoginViewModel> = LoginViewModel::class.java

    override fun isStatusBarColored(): Boolean = true

    override fun useLightStatusBar(): Boolean = true

    override fun onViewModelReady() {
        super.onViewModelReady()
        // A null version shows nothing. A force value of 1 marks the dialog as a forced update.
        viewModel.versionInfo.observe(this) { appVersion ->
            if (appVersion != null) {
                val extra = UpdateDialog()
                extra.setTitle("发现新版本(" + appVersion.publicCode + ")")
                extra.setContent(appVersion.description)
                extra.setForceUpdate(appVersion.force == 1)
                extra.setDownloadUrl(appVersion.linkUrl.orEmpty())
                extra.showDialog(supportFragmentManager)
            }
        }
        viewModel.serviceAddr.observe(this) {
            try {
                val socketUrl: String
                val staticUrl: String
                var apiUrl: String
                if (it.localFlag == true) {
                    if (it.apiPort.isNullOrBlank()) {
                        apiUrl = it.protocol + "://" + it.domain + "/"
                    } else {
                        apiUrl = it.protocol + "://" + it.domain + ":" + it.apiPort + "/"
                    }
                    if (it.staticPort.isNullOrBlank()) {
                        staticUrl = it.protocol + "://" + it.domain
                    } else {
                        staticUrl = it.protocol + "://" + it.domain + ":" + it.staticPort
                    }
                    // Any protocol other than exactly "http" gives "wss".
                    val socketProtocol: String = if (it.protocol == "http") "ws" else "wss"
                    if (it.socketPort.isNullOrBlank()) {
                        socketUrl = socketProtocol + "://" + it.domain
                    } else {
                        socketUrl = socketProtocol + "://" + it.domain + ":" + it.socketPort
                    }
                } else {
                    // Otherwise the server's URLs are used as given. Only the API path gets a
                    // trailing slash, so a null apiUrl becomes "/".
                    apiUrl = it.apiUrl.orEmpty()
                    if (!apiUrl.endsWith("/")) {
                        apiUrl = apiUrl + "/"
                    }
                    staticUrl = it.staticUrl.orEmpty()
                    socketUrl = it.socketUrl.orEmpty()
                }
                // All three paths are written before the follow-up request below is issued.
                KvStore.put("SP_SERVER_PATH", apiUrl)
                KvStore.put("SP_IMAGE_SERVER_PATH", staticUrl)
                KvStore.put("SP_SOCKET_SERVER_PATH", socketUrl)
                if (loginType == 1) viewModel.requestCode(et_phone.getText().toString())
                else viewModel.requestLoginByAccount(et_acount.getText().toString(), et_pwd.getText().toString(), loginType)
            } catch (e: Exception) {
                ToastUtils.showShort("服务器连接异常")
            }
        }
        viewModel.codeResult.observe(this) {
            showToast("获取验证码成功")
            // The countdown starts only after the code request succeeds, not when the button is
            // clicked.
            downTimer.start()
        }
        viewModel.loginResult.observe(this) {
            // The whole login result is stored as JSON. A failure to read the phone is swallowed,
            // so the alias and user-info steps still run.
            KvStore.put("sp_login_data", Gson().toJson(it))
            try {
                KvStore.put("SP_LOGIN_USER_PHONE", it.user.phone)
            } catch (e: Exception) {
                // 缺少用户信息时不缓存手机号
            }
            PushReceiver.setAlias(applicationContext, it)
            viewModel.requestUserInfo()
        }
        viewModel.userInfo.observe(this) {
            // A null user info or a null role id ends the chain with "登录失败".
            val roleId: Int? = it?.currentRoleId
            if (null != roleId) {
                viewModel.requestMenusRole(roleId)
            } else {
                showToast("登录失败")
            }
        }
        viewModel.menuLoaded.observe(this) {
            // Only true leaves this screen. With false the user stays here and sees a toast.
            if (it) {
                showToast("登录成功")
                startActivity2(MainActivity::class.java)
                finish()
            } else {
                showToast("权限获取失败")
            }
        }
    }

    override fun onClick(view: View) {
        // Every click routed through onClick is handed to ClickHelper.
        ClickHelper.onClick(this, view)
    }

    // Uses the same first two checks as validateSmsLogin. The code and the agreement are not
    // checked before a code is requested.
    private fun validatePhone(phone: CharSequence): Boolean {
        return if (phone.isEmpty()) {
            showToast("请输入手机号")
            false
        } else if (PasswordValidator.isInvalidPhone(phone)) {
            showToast("请输入正确的手机号")
            false
        } else {
            true
        }
    }

    companion object
}
