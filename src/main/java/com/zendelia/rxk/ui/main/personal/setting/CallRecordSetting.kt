/*
 * Lets the user turn call-recording upload and Wi-Fi auto upload on or off, backed by SettingVM.
 * initView asks the view model for the current settings, and each result on recordSettingLiveData
 * goes through applyConfig, which sets both toggles and stores them in AppPrefs. Toggle taps send
 * a 0 or 1 back through updateRecordSetting. Turning recording on first goes through a storage
 * permission request and, when the audio folder is not ready, an upload consent dialog. Turning
 * recording off triggers a check, and a true result on forceUploadAudio shows a reminder dialog.
 */
package com.zendelia.rxk.ui.main.personal.setting

import android.Manifest
import android.os.Build
import android.view.View
import app.message.AppPrefs
import app.util.getHashMap
import app.util.getInt
import app.util.requestInActivity
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.StringUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.ConfirmDialog
import com.zendelia.rxk.widget.PersonalInfoView
import audio.AudioPathConfig
import permission.PermissionConstants
import click.ClickHelper

class CallRecordSetting : BaseVmActivity<SettingVM>() {

    /**
     * Shown after the user agrees to upload. Its confirm button calls goToRecordAccessSettings,
     * which requests audio access only when AudioPathConfig reports it missing, so confirming with
     * access already granted does nothing further.
     */
    private fun showPermissionDialog() {
        val openSettings: (View) -> Unit = {
            goToRecordAccessSettings(this, it)
        }
        val dialog = ConfirmDialog().setTitle("通话录音权限确认")
            .setContent("请先检查您的自动录音功能是否开启")
            .setCancelText("关闭").setConfirmText("去打开", openSettings)
        dialog.show(supportFragmentManager, "recordPremDialog")

    }

    // 未获得录音访问权限时发起申请
    private fun goToRecordAccessSettings(ctx: CallRecordSetting, v: View?) {
        AudioPathConfig.let {
            if (!it.hasAudioAccess(ctx)) it.requestAudioAccess(ctx)
        }
    }

    // 应用录音配置
    private fun applyConfig(config: HashMap<String, Any?>) {
        // The settings sit in a nested map under configJsonStr. Each key is applied only when
        // present, so a response that carries just allowAutoUploadByWifi leaves the recording
        // toggle and its stored preference untouched.
        val configMap = config.getHashMap("configJsonStr")

        // 开启通话录音
        if (configMap.containsKey("uploadRecording")) {
            // Only the value 1 counts as on. Any other number switches the toggle off and also
            // runs the force-upload check below.
            val isRecording = configMap.getInt("uploadRecording") == 1
            findViewById<PersonalInfoView>(R.id.lyRecordPerm).setCheckedStatus(isRecording)
            // 存储本地
            AppPrefs.setCallRecordSettings(isRecording)
            // Turning recording off asks whether the administrator forces the upload.
            if (!isRecording) {
                viewModel.checkForceUploadAudio()
            }
        }

        // 自动上传
        if (configMap.containsKey("allowAutoUploadByWifi")) {
            val isAutoUpload = configMap.getInt("allowAutoUploadByWifi") == 1
            findViewById<PersonalInfoView>(R.id.lyAutoUpload).setCheckedStatus(isAutoUpload)
            AppPrefs.setCallRecordSettings(wifiSelected = isAutoUpload)
        }
    }

    // 点击开通通话录音
    private fun CallRecordSetting.onRecordPermClick(v: View) {
        val recordPerm = findViewById<PersonalInfoView>(R.id.lyRecordPerm)
        // The toggle's current state picks the request. A checked toggle is switched off with
        // uploadRecording 0 and needs no permission, while an unchecked one must first go through
        // the storage permission request.
        if (recordPerm.isChecked()) {
            viewModel.updateRecordSetting(uploadRecording = 0)
        } else {
            val permissions = mutableListOf<String>()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11+ 需要特殊权限
                permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            } else {
                // Android 10 及以下
                permissions.addAll(PermissionConstants.StoragePermissions.STORAGE)
            }
            permissions.toTypedArray().requestInActivity(this) {
                // Inside the permission callback, a ready audio folder enables upload at once.
                // Otherwise the consent dialog appears, and upload is enabled only if the user
                // agrees there.
                if (AudioPathConfig.isAudioFolderReady(this)) {
                    viewModel.updateRecordSetting(uploadRecording = 1)
                } else {
                    this.requestUploadAuth()
                }
            }
        }
    }

    // 点击自动上传
    private fun CallRecordSetting.onAutoUploadClick(v: View) {
        val autoUpload = findViewById<PersonalInfoView>(R.id.lyAutoUpload)
        // Sends the opposite of the current check state: a checked toggle sends 0 and an unchecked
        // one sends 1.
        viewModel.updateRecordSetting(allowAutoUploadByWifi = if (autoUpload.isChecked()) 0 else 1)
    }

    // 申请通话录音上传授权
    private fun requestUploadAuth() {
        ConfirmDialog()
            .setTitle("上传通话录音授权")
            .setContent(StringUtils.getString(R.string.upload_record_auth), "#A0A4AF")
            .setConfirmText("同意") {
                // Agreeing enables upload first, then opens the dialog that asks the user to check
                // automatic recording and audio access.
                viewModel.updateRecordSetting(uploadRecording = 1)
                showPermissionDialog()

            }.show(supportFragmentManager, "uploadRecordDialog")
    }

    // 设置页面
    override fun getLayoutId(): Int = R.layout.activity_record_setting

    override fun getViewModelClass(): Class<SettingVM> = SettingVM::class.java

    override fun initView(contentView: View) {
        // Requests the settings; the result reaches applyConfig through the observer registered in
        // onViewModelReady.
        viewModel.requestCallRecordSett()
    }

    override fun initData() {
        super.initData()
        findViewById<PersonalInfoView>(R.id.lyRecordPerm)
            .setCheckBoxClickListener { onRecordPermClick(it) }
        findViewById<PersonalInfoView>(R.id.lyAutoUpload)
            .setCheckBoxClickListener { onAutoUploadClick(it) }
        findViewById<PersonalInfoView>(R.id.lyWaitUpload)
            .setOnClickDebounced {
                startActivity2(WaitUploadRecordActivity::class.java)
            }
        findViewById<PersonalInfoView>(R.id.audioFolderView).setOnClickDebounced {
            startActivity2(CallAudioBrowserActivity::class.java)
        }
        findViewById<PersonalInfoView>(R.id.lyPermGuide).setOnClickDebounced {
            startActivity2(RecordPremissGuideActivity::class.java)
        }
    }

    override fun onClick(v: View?) {
        ClickHelper.onClick(this, v)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.recordSettingLiveData.observe(this) {
            applyConfig(it)
        }

        // Null and false values are ignored, and only true shows the forced-upload reminder.
        viewModel.forceUploadAudio.observe(this) {
            it?.let {
                if (it) {
                    ConfirmDialog().setTitle("开通上传通话录音提醒")
                        .setContent("管理员已开启强制手机端上传通话录音功能，请在设置-通话录音设置处授权并开启【上传通话录音】开关")
                        .setCancelText("取消", onForceCancelClick)
                        .setConfirmText("去开通", onForceConfirmClick)
                        .showDialog(supportFragmentManager)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, so the path shown is current after the user returns from the
        // folder browser or another screen.
        findViewById<PersonalInfoView>(R.id.audioFolderView).setText(AudioPathConfig.getDisplayPath())
    }

    private val onForceConfirmClick: (View) -> Unit = {

    }

    private val onForceCancelClick: (View) -> Unit = {}

    override fun isStatusBarColored(): Boolean = true
    override fun useLightStatusBar(): Boolean = true
}
