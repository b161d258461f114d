/*
 * Provides a settings screen for choosing the default SIM slot for outgoing calls, entering a
 * phone number for each slot, and turning automatic SIM switching on or off. The stored SIM config
 * is loaded lazily, edited in memory by the click handlers, and written back only after the view
 * model reports that the default SIM was updated, after which the screen closes. Each entered
 * number is first checked locally and then sent to the view model; the result observer hands an
 * accepted number to a pending callback. A snapshot copy of the stored config lets the back
 * handler warn about unsaved edits.
 */
package com.zendelia.rxk.ui.main.personal.setting

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.TextView
import app.util.appendColoredText
import app.util.orEmpty
import app.util.requestInActivityWithCallbacks
import app.util.setHtml
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.CommonMessageDialog
import com.zendelia.rxk.dialog.ConfirmDialog
import com.zendelia.rxk.dialog.InputDialogFragment
import com.zendelia.rxk.dialog.LoginType
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.TitleTextAdapter
import com.customer.entity.SimConfig
import com.customer.entity.SimInfo
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.util.CallDataStore
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.PhoneCallUtils
import com.zendelia.rxk.widget.PersonalInfoView

class DefaultSimCardActivity : BaseVmActivity<SettingVM>() {

    /**
     * Starts this screen from any Context; it takes no extras because all state comes from
     * CallDataStore.
     */
    companion object Navigator {
        fun start(context: Context) {
            context.startActivity(Intent(context, DefaultSimCardActivity::class.java))
        }
    }

    /**
     * Snapshot of the stored config, separate from config and never edited. It stays null until
     * config is first read, and also if the copy fails, in which case back never prompts.
     */
    private var simConfig: SimConfig? = null

    /**
     * The first access reads the stored config and sets simConfig as a side effect. The returned
     * object is edited in place by the handlers below and later saved as a whole. The JSON round
     * trip builds a separate instance, so edits to config do not reach the snapshot.
     */
    private val config by lazy {
        val currentConfig = CallDataStore.getSimCardCallConfig()
        // Keep a copy of the stored config to detect unsaved changes on back
        simConfig = try {
            GsonUtils.fromJson<SimConfig>(
                GsonUtils.toJson(currentConfig),
                TypeToken.get(SimConfig::class.java).type
            )
        } catch (e: Exception) {
            // A failed copy only disables the unsaved-changes prompt in onBackPressed.
            null
        }
        currentConfig
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sim_card_default
    }

    override fun useLightStatusBar(): Boolean {
        return true
    }

    override fun isStatusBarColored(): Boolean {
        return true
    }

    override fun getViewModelClass(): Class<SettingVM> {
        return SettingVM::class.java
    }

    override fun initView(contentView: View) {
        val warnText = findViewById<TextView>(R.id.warnText)
        val builder = StringBuilder()
        builder.append(
            "* 为防止sim卡(电销卡除外)被运营商封禁，满足以下任一条件时系统将自动切换sim卡，所有sim均达到限制条件时，无法呼出；以下规则请在"
        )
        // Appends the second part of the warning in the given colour and renders the whole string
        // as HTML.
        val text = builder.appendColoredText(
            "示例应用PC端企业管理后台-参数设置-呼叫中心配置-设备管理-自动切卡设置处配置",
            "#E9A14A"
        ).toString()
        warnText.setHtml(text)

        // Runs before the branch below; both permission outcomes end in refreshSimViews, which
        // reads config and so creates the snapshot.
        requestPhonePermissions()
        // The limits and auto-switch section appear only when calling is enabled and the user is
        // VIP. The fetched limits arrive later through the simCallLimit observer.
        if (CallPermissions.isCallEnabled() && CallPermissions.isVipUser()) {
            viewModel.getSimCallLimit();
            findViewById<PersonalInfoView>(R.id.autoSwitchCardCView).setCheckedStatus(config.autoSwitchSim)
            findViewById<View>(R.id.switchCardLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById<View>(R.id.switchCardLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Detected SIM cards; filled only when the permissions are granted.
     */
    private val simList: MutableList<SimInfo> = ArrayList<SimInfo>()

    private fun requestPhonePermissions() {
        // Cleared at the start of each request so that a repeated grant does not add the same
        // cards twice.
        simList.clear()
        var permissions = mutableListOf<String>(Manifest.permission.READ_PHONE_STATE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            permissions.add(Manifest.permission.READ_PHONE_NUMBERS)
        }
        permissions.toTypedArray().requestInActivityWithCallbacks(
            this@DefaultSimCardActivity,
            {
                val simInfoList = PhoneCallUtils.getSimInfoList()
                simList.addAll(simInfoList)
                refreshSimViews()
            },
            { refreshSimViews() }
        )
    }

    private fun refreshSimViews() {
        // -1 means no default slot. If a stored index matches no detected card, the label is left
        // unchanged.
        if (config.defaultSimIndex != -1) {
            var defaultCard: SimInfo? = null
            for (simInfo in simList) {
                if (simInfo.mSimSlotIndex == config.defaultSimIndex) {
                    defaultCard = simInfo
                    break
                }
            }

            if (defaultCard != null) {
                // For example, slot index 1 with carrier name X gives "卡2-X"; the label shows a
                // 1-based card number.
                val name = "卡" + (defaultCard.mSimSlotIndex + 1) + "-" + defaultCard.mCarrierName
                findViewById<PersonalInfoView>(R.id.layoutSim).setText(name)
            }
        } else {
            findViewById<PersonalInfoView>(R.id.layoutSim).setText("不设置")
        }

        // One card keeps the number for its own slot and clears the other. Two cards keep both
        // numbers. Zero or more than two clears both. These clears write into config, so a cleared
        // stored number makes config differ from the snapshot when the user goes back.
        val size = simList.size
        if (size == 1) {
            // With a single card, decides whether it sits in slot 0 (card 1) or in another slot.
            val isFirstCard = simList.any { it.mSimSlotIndex == 0 }
            if (isFirstCard) {
                findViewById<PersonalInfoView>(R.id.simCard1View).setText(config.simCard1Number)

                findViewById<PersonalInfoView>(R.id.simCard2View).setHintText("未识别")
                findViewById<PersonalInfoView>(R.id.simCard2View).setEnableStatus(false)
                config.simCard2Number = ""
            } else {
                findViewById<PersonalInfoView>(R.id.simCard1View).setHintText("未识别")
                findViewById<PersonalInfoView>(R.id.simCard1View).setEnableStatus(false)
                config.simCard1Number = ""

                findViewById<PersonalInfoView>(R.id.simCard2View).setText(config.simCard2Number)
            }
        } else if (size == 2) {
            findViewById<PersonalInfoView>(R.id.simCard1View).setText(config.simCard1Number)
            findViewById<PersonalInfoView>(R.id.simCard2View).setText(config.simCard2Number)
        } else {
            findViewById<PersonalInfoView>(R.id.simCard1View).setHintText("未识别")
            findViewById<PersonalInfoView>(R.id.simCard1View).setEnableStatus(false)
            config.simCard1Number = ""

            findViewById<PersonalInfoView>(R.id.simCard2View).setHintText("未识别")
            findViewById<PersonalInfoView>(R.id.simCard2View).setEnableStatus(false)
            config.simCard2Number = ""
        }
    }

    override fun initData() {

        findViewById<TextView>(R.id.saveText).setOnClickDebounced {
            val errorMsg: String
            // The checks run in order: both numbers blank, equal numbers, then a blank number for
            // the chosen default slot. When calling is disabled, the blank cases give an empty
            // message and fall through to saving; for example, two blank numbers then save with
            // simNumber null.
            if (config.simCard1Number.isBlank() && config.simCard2Number.isBlank()) {
                errorMsg = if (CallPermissions.isCallEnabled()) "请设置默认拨号号码" else ""
            } else if (config.simCard1Number == config.simCard2Number) {
                errorMsg = "两张卡号码不能一样"
            } else if (config.defaultSimIndex == 0 && config.simCard1Number.isBlank()) {
                errorMsg = if (CallPermissions.isCallEnabled()) "请设置卡1拨号号码" else ""
            } else if (config.defaultSimIndex == 1 && config.simCard2Number.isBlank()) {
                errorMsg = if (CallPermissions.isCallEnabled()) "请设置卡2拨号号码" else ""
            } else {
                errorMsg = ""
            }

            if (!errorMsg.isBlank()) {
                CommonMessageDialog()
                    .setTitle("提示")
                    .setContent(errorMsg)
                    .setStyle(LoginType.FORCE_LOGIN)
                    .setClose("我知道了")
                    .showDialog(supportFragmentManager)
            } else {
                // Stays null when no default slot is chosen (-1) or when that slot's number is
                // blank.
                var simNumber: String? = null
                if (config.defaultSimIndex == 0 && config.simCard1Number.isNotBlank()) {
                    simNumber = config.simCard1Number
                } else if (config.defaultSimIndex == 1 && config.simCard2Number.isNotBlank()) {
                    simNumber = config.simCard2Number
                }

                // Nothing is persisted here; the defaultSimUpdated observer saves config and
                // closes the screen.
                viewModel.updateDefaultSim(simNumber)
            }
        }

        findViewById<PersonalInfoView>(R.id.layoutSim).setOnClickDebounced {
            // One option per detected card, with its slot index as the value, plus a final "不设置"
            // option with value -1 that clears the default.
            val optionSimCardList = simList.map { simInfo ->
                val index = simInfo.mSimSlotIndex
                val content = "卡" + (index + 1) + "-" + simInfo.mCarrierName
                SimpleChooseBean(index, content)
            }.toMutableList()

            optionSimCardList.add(SimpleChooseBean(-1, "不设置"))
            showSimOptionPicker(optionSimCardList)
        }

        findViewById<PersonalInfoView>(R.id.simCard1View).setOnClickDebounced {
            // The edited number reaches config only through the callback, which runs after the
            // view model accepts the number.
            showSimNumberInput(
                1,
                config.simCard1Number
            ) { phone: String ->
                config.simCard1Number = phone
                findViewById<PersonalInfoView>(R.id.simCard1View).setText(phone)
            }
        }

        findViewById<PersonalInfoView>(R.id.simCard2View).setOnClickDebounced {
            showSimNumberInput(
                2,
                config.simCard2Number
            ) { phone: String ->
                config.simCard2Number = phone
                findViewById<PersonalInfoView>(R.id.simCard2View).setText(phone)
            }
        }

        findViewById<PersonalInfoView>(R.id.autoSwitchCardCView).setCheckBoxClickListener {
            // The new state is the inverse of the current state. Turning the switch off is always
            // allowed. Turning it on needs exactly two detected cards and two displayed numbers of
            // 11 characters each. The check reads the displayed text, not config.
            val checked = !findViewById<PersonalInfoView>(R.id.autoSwitchCardCView).isChecked()
            if (checked) {
                val simCard1Number = findViewById<PersonalInfoView>(R.id.simCard1View).getText()
                    .toString().orEmpty()
                val simCard2Number = findViewById<PersonalInfoView>(R.id.simCard2View).getText()
                    .toString().orEmpty()
                if (simList.size != 2 || simCard1Number.length != 11 || simCard2Number.length != 11) {
                    ToastUtils.showShort("开启失败，需使用双卡手机并输入两个卡槽的号码")
                    return@setCheckBoxClickListener
                }
            }

            findViewById<PersonalInfoView>(R.id.autoSwitchCardCView).setCheckedStatus(checked)
            config.autoSwitchSim = checked
        }
    }

    /**
     * Holds the callback of the input dialog opened most recently; each new dialog replaces it,
     * and an accepted number clears it.
     */
    private var pendingNumberCallback: ((String) -> Unit)? = null
    private fun showSimNumberInput(
        simSlot: Int,
        currentNumber: String?,
        callback: (String) -> Unit
    ) {
        pendingNumberCallback = callback
        inputDialog = InputDialogFragment.newInstance(
            5,
            "卡" + simSlot + "手机号",
            "请输入该卡槽sim卡手机号",
            currentNumber.orEmpty()
        ).setCancelButton("取消").setConfirmButton("保存") { value: String ->
            if (value.length == 11 && value.startsWith("1")) {
                viewModel.checkDefaultSim(value)
            } else {
                ToastUtils.showShort("请输入正确的手机号码")
            }
            false
        }

        inputDialog?.showDialog(this.supportFragmentManager)
    }

    private var inputDialog: InputDialogFragment? = null

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Fills the three limit fields with the counts from the fetched limits.
        viewModel.simCallLimit.observe(this) { data ->
            findViewById<PersonalInfoView>(R.id.singleDayCallCountText).setText(
                data.singleSimCardCallOutCount.toString()
            )
            findViewById<PersonalInfoView>(R.id.singleHourCallCountText).setText(
                data.numberOfCallsInSixtyMinutes.toString()
            )
            findViewById<PersonalInfoView>(R.id.singleCustomerCallCountText).setText(
                data.sameCallsOfSingleSimCount.toString()
            )
        }
        viewModel.simNumberResult.observe(this) { pair ->
            val isSuccess: Boolean = pair.first
            // On failure nothing changes: the callback is kept and the dialog stays open for
            // another try.
            if (isSuccess) {
                // pair.second is the accepted number; the callback writes it into config and into
                // the matching field.
                pendingNumberCallback?.invoke(pair.second)
                pendingNumberCallback = null
                inputDialog?.dismissDialog()
            }
        }
        viewModel.defaultSimUpdated.observe(this) { result ->
            CallDataStore.saveSimCardCallConfig(config)
            finish()
        }
    }

    private fun showSimOptionPicker(chooseList: List<SimpleChooseBean>) {
        OptionSelectDialog<SimpleChooseBean>()
            .withOptions(chooseList)
            .setAdapter(TitleTextAdapter())
            .setListener(object : OnOptionSelectedListener<SimpleChooseBean> {
                override fun onSelected(option: List<SimpleChooseBean>?) {
                    if (option != null) {
                        // Only the first selected option is used; a null or empty selection
                        // changes nothing.
                        val selectedOption = option.firstOrNull()
                        if (selectedOption != null) {
                            val index = selectedOption.value
                            // Stores the option value as the default slot, so -1 from "不设置" clears
                            // the default.
                            config.defaultSimIndex = index
                            val content = selectedOption.content
                            findViewById<PersonalInfoView>(R.id.layoutSim).setText(content)
                        }
                    }
                }
            })
            .showDialog(this.supportFragmentManager)
    }

    override fun back(v: View?) {
        // Sends the toolbar back action through the same unsaved-changes check.
        onBackPressed()
    }

    override fun onBackPressed() {
        val originConfig = simConfig
        // Compares the snapshot with the edited config using equality; a null snapshot always
        // leaves at once.
        if (originConfig != null && originConfig != config) {
            val confirmDialog = ConfirmDialog()
                .setTitle("确认返回")
                .setContent("返回后，配置将不被保存")
            confirmDialog
                .setConfirmText(listener = View.OnClickListener { v: View? -> super.onBackPressed() })
            confirmDialog.showDialog(supportFragmentManager)
            return
        }
        super.onBackPressed()
    }
}
