/*
 * Builds the settings screen, where each row either opens another screen or dialog or asks
 * SettingVM for data. The replies come back through the LiveData observers set up in
 * onViewModelReady, which fill versionInfo, callConfig and popWindow and update the labels. The
 * click handlers later read those fields, so what a tap does depends on which replies have
 * arrived. The agreement rows work in two steps: openAgreement records which agreement was asked
 * for, and the paramValueLiveData observer uses that record to pick the title for the URL it
 * receives. initView triggers the first requests, and onResume refreshes the SIM label behind a
 * runtime permission request.
 */
package com.zendelia.rxk.ui.main.personal.setting

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.orEmpty
import app.util.requestInActivityWithCallbacks
import app.util.setOnClickDebounced
import cache.CacheUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.AppUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.ui.main.personal.AboutUsActivity
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.CallTypeDialog
import com.zendelia.rxk.dialog.CommonMessageDialog
import com.zendelia.rxk.dialog.LoginType
import com.zendelia.rxk.dialog.UpdateDialog
import com.customer.entity.AgreementType
import com.customer.entity.AppVersion
import com.customer.entity.CallTypeBean
import com.zendelia.rxk.ui.other.InteractionActivity
import com.zendelia.rxk.util.CallDataStore
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.DialogUtils
import com.zendelia.rxk.util.PhoneCallUtils
import com.zendelia.rxk.util.UserSession
import com.zendelia.rxk.util.VersionUtils
import com.zendelia.rxk.util.showToast
import com.zendelia.rxk.widget.PersonalInfoView

class SettingActivity : BaseVmActivity<SettingVM>() {

    /**
     * Stays null until a version reply arrives; the about row reads it to choose between the
     * update dialog and the about page.
     */
    private var versionInfo: AppVersion? = null
    /**
     * Copied from callWayBean.popWindow when a call config arrives and passed unchanged to
     * updateCallConfig; it is still 0 if the user confirms before any config has arrived.
     */
    private var popWindow = 0
    private var callConfig: CallTypeBean? = null
    /**
     * Set by the denial callback in onResume and cleared by the next onResume, so it lasts for
     * exactly one resume.
     */
    private var skipPermissionRequest = false


    @SuppressLint("MissingPermission")
    override fun initData() {
        super.initData()

        findViewById<LinearLayout>(R.id.ll_notify).setOnClickListener {
            startActivity2(NotifycationSettingActivity::class.java)
        }

        // 关于我们
        findViewById<LinearLayout>(R.id.ll_about).setOnClickListener {
            // versionInfo is set only when versionLiveData emits. While it is null, tapping this
            // row shows the "latest version" toast and the about page.
            versionInfo?.let {
                // Only force == 1 makes the update forced, and a null linkUrl is passed as an
                // empty string.
                UpdateDialog().apply {
                    setTitle("发现新版本(${it.publicCode})")
                    setContent(it.description)
                    setForceUpdate(it.force == 1)
                    setDownloadUrl(it.linkUrl.orEmpty())
                    setOnDismissCallback {}
                    showDialog(supportFragmentManager)
                }
            } ?: run { // 没有新版本：提示后打开关于我们
                    ToastUtils.showLong("已是最新版本!")
                    startActivity2(AboutUsActivity::class.java)
            }

        }

        // 清除缓存
        findViewById<LinearLayout>(R.id.ll_clear_cache).setOnClickListener {
            CacheUtils.clearAllCache()
            // The size is read again after clearing rather than set to zero, so the row shows
            // whatever cache is still reported.
            findViewById<TextView>(R.id.tv_cache_size).text =
                formatSize(CacheUtils.getTotalCacheSize())
            showToast("清理成功")
        }

        // 推送设置
        findViewById<LinearLayout>(R.id.ll_push).setOnClickListener {
        startActivity2(PushSettingActivity::class.java)
        }

        // 用户服务协议
        findViewById<TextView>(R.id.tv_user_register).setOnClickListener {
            openAgreement(AgreementType.USER_REGISTER_AGREEMENT.code)
        }

        // 隐私政策
        findViewById<LinearLayout>(R.id.ll_privacy_policy).setOnClickListener {
            openAgreement(AgreementType.PRIVACY_POLICY.code)
        }



        // 注销账号
        findViewById<TextView>(R.id.tv_destroy).setOnClickDebounced {
            DialogUtils.showMessageDialog(
                this@SettingActivity,
                "注销账号","请联系您企业的系统管理员进行账号注销，如未进行注销，您可联系平台，我们将在三个工作日内，进行处理。", true, "我知道了"
            )
        }

        findViewById<PersonalInfoView>(R.id.layoutCallType).apply {
            setOnClickDebounced{
                // Nothing happens until requestCallWay has delivered a config, and that is only
                // requested when the call permission is held.
                callConfig?.let {
                    // The dialog's flag becomes call type 2 when true and 3 when false. Without a
                    // selected bean, lineId is null and serverType falls back to the session
                    // user's SIP serverType.
                    CallTypeDialog.newInstance(it).setOnConfirm { isXk,xsBean->
                        val lineId = xsBean?.lineId
                        val serverType = xsBean?.serverType ?: UserSession.getUserInfo()?.sipInfo?.serverType
                        viewModel.updateCallConfig(if(isXk) 2 else 3,popWindow,serverType,lineId,xsBean?.feeFlag,xsBean?.allUsedFlag)
                    }.showDialog(supportFragmentManager)
                }
            }
        }
        findViewById<PersonalInfoView>(R.id.layoutRecord).setOnClickDebounced{
            startActivity2(CallRecordSetting::class.java)
        }
        findViewById<PersonalInfoView>(R.id.layoutSim).setOnClickDebounced{
            DefaultSimCardActivity.start(this)
        }
        findViewById<PersonalInfoView>(R.id.callByPCView).setCheckBoxClickListener{
            // When the view reports unchecked, the switch request waits until the notice dialog's
            // close button is pressed; otherwise it is sent at once.
            if(!findViewById<PersonalInfoView>(R.id.callByPCView).isChecked()){
                CommonMessageDialog()
                    .setTitle("电脑端呼起手机拨打")
                    .setStyle(LoginType.FORCE_LOGIN)
                    .setContent("开启该开关后，电脑端拨打电话时，则自动呼起手机端呼叫，PC端不再呼叫，手机端呼叫时请保持手机亮屏并打开本APP软件。")
                    .setClose("我知道了"){
                        viewModel.switchCallByPc()
                    }.showDialog(supportFragmentManager)
            } else {
                viewModel.switchCallByPc()
            }
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // The emitted value is used as the page URL. agreementType is overwritten on every
        // openAgreement call, so a late reply opens under the title of the most recent tap. If
        // agreementType matches neither code, for example while it is still empty, nothing opens.
        viewModel.paramValueLiveData.observe(this){
            if(agreementType== AgreementType.PRIVACY_POLICY.code){
                Bundle().apply {
                    putString("title",AgreementType.PRIVACY_POLICY.desc)
                    if("https://agreement.example/sassUserPrivacyPolicy.html".contains("sassUserPrivacyPolicyPlatform")){
                        putString("url", AgreementType.PRIVACY_POLICY.url)
                    }else {
                        putString("url", it)
                    }
                }.apply {
                    startActivityWithBundle(InteractionActivity::class.java, this)
                }
            } else if(agreementType== AgreementType.USER_REGISTER_AGREEMENT.code){
                Bundle().apply {
                    putString("title",AgreementType.USER_REGISTER_AGREEMENT.desc)
                    putString("url",it)
                }.apply {
                    startActivityWithBundle(InteractionActivity::class.java, this)
                }
            }
        }
        // After this runs, the version label shows publicCode instead of the installed version
        // name, and the about row opens the update dialog.
        viewModel.versionLiveData.observe(this){
            this.versionInfo = it
            findViewById<TextView>(R.id.tv_version).text = "版本号 ${it.publicCode}"
            findViewById<TextView>(R.id.tv_force).visibility = View.VISIBLE
        }
        // The switch result itself is not used. The status is fetched again, and
        // sortable then sets the checkbox.
        viewModel.callByPcSwitchLiveData.observe(this){
            viewModel.setCallEvokeWithPc()
        }
        // A null emission is ignored, and any earlier callConfig stays in use.
        viewModel.columnInfo.observe(this){
            it?.let {
                this@SettingActivity.callConfig = it
                popWindow = it.callWayBean.popWindow
                // With seatSwitch on, the label reads "软件电话" only when organCallTypes contains "2"
                // and the staff default type is 2; every other case reads "本机号码". With seatSwitch
                // off, the call-type and record rows are hidden.
                if(it.callWayBean.seatSwitch){
                    if(it.callWayBean.organCallTypes?.contains("2") == true){
                        findViewById<PersonalInfoView>(R.id.layoutCallType).apply {
                            setText(if(it.callWayBean.staffDefaultCallType == 2) "软件电话" else "本机号码")
                        }
                    } else {
                        findViewById<PersonalInfoView>(R.id.layoutCallType).setText("本机号码")
                    }
                    findViewById<PersonalInfoView>(R.id.layoutCallType).visibility = View.VISIBLE
                    findViewById<PersonalInfoView>(R.id.layoutRecord).visibility = View.VISIBLE
                }else{
                    findViewById<PersonalInfoView>(R.id.layoutCallType).setText("本机号码")
                    findViewById<PersonalInfoView>(R.id.layoutCallType).visibility = View.GONE
                    findViewById<PersonalInfoView>(R.id.layoutRecord).visibility = View.GONE
                }
            }
        }
        // Each emission makes the PC row visible and sets its checkbox from the value.
        viewModel.sortable.observe(this){
            findViewById<PersonalInfoView>(R.id.callByPCView).setVisibility(
                View.VISIBLE)
            findViewById<PersonalInfoView>(R.id.callByPCView).setCheckedStatus(it)

        }
    }


    override fun initView(contentView: View) {
        findViewById<TextView>(R.id.tv_cache_size).text = formatSize(CacheUtils.getTotalCacheSize())
        findViewById<TextView>(R.id.tv_version).text = "版本号 ${VersionUtils.getVersionName(this)}"
        //进来先检查更新
        viewModel.checkUpdate(AppUtils.getAppVersionCode())
        // Without call permission, neither call request is made. callConfig then stays null and
        // taps on the call-type row do nothing.
        if(CallPermissions.hasCallPermission()) {

            viewModel.setCallEvokeWithPc()
            viewModel.requestCallWay()
        }else{
            findViewById<PersonalInfoView>(R.id.callByPCView).setVisibility(
                View.GONE)
            findViewById<PersonalInfoView>(R.id.layoutCallType).setVisibility(
                View.GONE)
            findViewById<PersonalInfoView>(R.id.layoutRecord).setVisibility(
                View.GONE)
        }
    }

    override fun onResume() {
        super.onResume()
        if (skipPermissionRequest) {
            skipPermissionRequest = false
            return
        }
        // This runs on resume, except the one right after a denial, so the SIM label refreshes after returning from
        // DefaultSimCardActivity. READ_PHONE_NUMBERS is only asked for on API 26 and above.
        requestInActivityWithCallbacks(arrayListOf(
            "android.permission.READ_PHONE_STATE",
            *(if (Build.VERSION.SDK_INT >= 26){
                arrayOf<String>("android.permission.READ_PHONE_NUMBERS")
            }else{
                emptyArray<String>()
            })
        ).toTypedArray(), this@SettingActivity, callback = {
            var simCardCallConfig = CallDataStore.getSimCardCallConfig()
            if(simCardCallConfig.defaultSimIndex!=-1) {
                // A defaultSimIndex of -1 means no default is stored. For example, slot 0 with
                // carrier X gives "卡1-X". If no present SIM has the stored slot, the label keeps
                // its previous text.
                PhoneCallUtils.getSimInfoList().firstOrNull {
                    it.mSimSlotIndex == simCardCallConfig.defaultSimIndex
                }?.let {
                    var text =
                        "卡" + (it.mSimSlotIndex + 1) + "-" + it.mCarrierName
                    findViewById<PersonalInfoView>(R.id.layoutSim).setText(
                        text
                    )
                }
            }else {
                findViewById<PersonalInfoView>(R.id.layoutSim).setText("未设置")
            }
        }){
            // On denial the SIM label is blanked.
            skipPermissionRequest = true
            findViewById<PersonalInfoView>(R.id.layoutSim).setText("")
        }
    }

    override fun useLightStatusBar(): Boolean {
        return true
    }

    override fun getViewModelClass(): Class<SettingVM> {
        return SettingVM::class.java
    }

    /**
     * Remembers which agreement code was last requested so the paramValueLiveData observer can
     * match its reply.
     */
    private var agreementType: String = ""

    private fun openAgreement(type: String) {
        agreementType = type
        viewModel.getSysParamByCode(type)
    }



    override fun isStatusBarColored() = true

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    companion object {
        // Formats a byte count as B, KB, MB or GB
        fun formatSize(size: Long): String {
            // Results are truncated, not rounded. Example: 1536 gives 1536 / 1024 = 1, shown as
            // "1KB". For 1572864, 1572864 * 100 / 1048576 = 150, shown as "1.50MB". padStart keeps
            // a value of 5 as ".05".
            return when {
                size < 1024 -> "${size}B"
                size / 1024 < 1024 -> "${size / 1024}KB"
                size / 1024 / 1024 < 1024 -> "${size * 100 / 1024 / 1024 / 100}.${(size * 100 / 1024 / 1024 % 100).toString().padStart(2, '0')}MB"
                else -> "${(size / 1024 / 1024) * 100 / 1024 / 100}.${((size / 1024 / 1024) * 100 / 1024 % 100).toString().padStart(2, '0')}GB"
            }
        }

    }
}
