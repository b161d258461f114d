/*
 * Acts as the launch screen that decides where the app goes next. initAfterLaunch binds push to
 * any saved login, then either asks MainVM for an update check, once the first agreement is
 * accepted, or routes straight away. The view model answers through two LiveData observers
 * registered in onViewModelReady. updateInfo leads to the update dialog or to routing, and
 * roleUpdated leads to the next screen or to logout. goToNextScreen picks the protocol, guide,
 * login or main screen and finishes this activity.
 */
package com.zendelia.rxk.ui.other

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import app.util.orEmpty
import com.blankj.utilcode.util.AppUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.app.BaseApp
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.UpdateDialog
import com.customer.entity.AppVersion
import com.zendelia.rxk.jpush.PushReceiver
import com.zendelia.rxk.ui.login.LoginActivity
import com.zendelia.rxk.ui.login.ProtocolActivity
import com.zendelia.rxk.ui.main.MainActivity
import com.zendelia.rxk.ui.main.MainVM
import com.zendelia.rxk.util.DeviceUUID
import com.zendelia.rxk.util.UserSession
import com.blankj.utilcode.util.BarUtils

class WelcomeActivity : BaseVmActivity<MainVM>() {

	override fun getViewModelClass(): Class<MainVM> = MainVM::class.java

	override fun initView(contentView: View) {
		// Posting defers the launch logic until the current main-thread message has finished,
		// rather than running it inside initView.
		Handler(Looper.getMainLooper()).post {
			initAfterLaunch()
		}
	}

	override fun onViewModelReady() {
		super.onViewModelReady()
		viewModel.roleUpdated.observe(this) { isAgree ->
			onAgreementResult(isAgree)
		}
		viewModel.updateInfo.observe(this) { onVersionChecked(it) }
	}

	override fun useLightStatusBar() = true
	override fun isStatusBarColored(): Boolean = true

	override fun onCreate(savedInstanceState: Bundle?) {
		// The status bar is made transparent before super.onCreate runs.
		BarUtils.transparentStatusBar(this)
		super.onCreate(savedInstanceState)
		// 异形屏适配
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// On API 28 and later, short-edges mode lets the window draw into the display cutout
			// area.
			val lp = window.attributes
			lp.layoutInDisplayCutoutMode =
				WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
			window.attributes = lp
		}
	}

	override fun getLayoutId() = R.layout.activity_welcome
	override fun isFullScreen(): Boolean = false

	private fun initAfterLaunch() {
		val loginData = UserSession.getLoginData()
		loginData?.let {
			PushReceiver.bindUser(applicationContext, it)
		}
		val isFirstAccepted = UserSession.isFirstAgreementAccepted()
		if (isFirstAccepted)
			// The update result arrives asynchronously through the updateInfo observer, which then
			// calls onVersionChecked.
			viewModel.checkUpdate(AppUtils.getAppVersionCode())
		else {
			routeByUserState()
		}
	}

	/**
	 * @description 根据用户状态跳转页面
	 */
	private fun routeByUserState() {
		// With stored user info, routing continues through viewModel.requestUserInfo; with none it
		// goes directly to goToNextScreen.
		if (UserSession.getUserInfo() != null) {
			viewModel.requestUserInfo()
		} else {
			goToNextScreen()
		}
	}

	/**
	 * @description 根据用户登录状态跳转页面
	 */
	private fun goToNextScreen() {
		// On first use the protocol screen comes before the guide. Otherwise the device id is requested
		// only while none is cached, and any exception from it is ignored.
		if (UserSession.isFirstTime()) {
			if (!UserSession.isFirstAgreementAccepted()) {
				startActivity2(ProtocolActivity::class.java)
			} else {
				startActivity2(GuideActivity::class.java)
			}
		} else {
			try {
				if (DeviceUUID.getCachedDevId().isBlank())
					DeviceUUID.getInstance().requestDeviceInfo(
						this@WelcomeActivity,
						false,
						false,
						null
					)
			} catch (e: Exception) {
				// to do nothing
			}
			startActivity2(
				if (!UserSession.isLoggedIn()) LoginActivity::class.java else MainActivity::class.java
			)
		}
		// Every branch ends here, so the launch screen never stays on the back stack.
		finish()
	}

	/**
	 * @description 处理用户同意协议状态，需要重新登录
	 */
	private fun onAgreementResult(isAgree: Boolean) {
		if (isAgree)
			goToNextScreen()
		else {
			// Declining clears the session through UserSession and closes this screen.
			UserSession.logoutAndGoToLogin(this@WelcomeActivity)
			finish()
		}
	}

	/**
	 * @description 判断是否需要更新app，如果需要提示更新
	 */
	private fun onVersionChecked(updateInfo: AppVersion?) {
		if (updateInfo == null) {
			routeByUserState()
		} else {
			UpdateDialog().apply {
				// The title appends publicCode in parentheses.
				setTitle("发现新版本" + "(${updateInfo.publicCode})")
				setContent(updateInfo.description)
				// Only force == 1 makes the update mandatory; any other value lets the user
				// dismiss it.
				setForceUpdate(updateInfo.force == 1)
				setDownloadUrl(updateInfo.linkUrl.orEmpty())
			}.setOnDismissCallback { isForceUpdate ->
				if (!isForceUpdate) routeByUserState()
				BaseApp.setUpdateChecked(true)
			}.showDialog(this@WelcomeActivity.supportFragmentManager)
		}
	}
}
