/*
 * Renders one phone-number field of a dynamic table in two modes, each built on a lazily inflated
 * layout. In display mode, loadHistoryData passes the stored value to loadCallData. That shows a
 * masked number, opens a call sheet on tap and copies the number on long press, fetching the full
 * number from the server when the shown one contains an asterisk. In edit mode, createEditField
 * wires the input box so every text change lands in inputTel, which getInputValue and
 * getEditShowingText return and canSubmit validates. canSubmit also reads phoneIsOk, which a
 * server duplicate check for contactPhone sets in a callback after canSubmit has returned.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import app.config.TableFieldConfig
import app.data.FieldDefinition
import app.util.addFilter
import app.util.getInt
import app.util.getString
import app.util.hasText
import app.util.orDefault
import app.util.setLeftDrawableRes
import app.util.setOnClickDebounced
import app.util.setOnFocusChanged
import app.util.toStringOrDefault
import api.CacheApiClient
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.EditErrorFrameLayout
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.util.DesensitizationUtil
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.PhoneNumberValidator
import com.zendelia.rxk.widget.PhoneCheckView
import com.zendelia.rxk.widget.SpannableLabels
import tracker.ActivityTracker

/**
 * Each instance keeps one edit view and one display view, inflated on first access and then
 * reused, so listeners and text set on them persist across calls.
 */
class PhoneDecoration(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel,
) : TableFieldBase(context, field, engine, viewModel) {

    /**
     * Inflated without a parent, so whoever receives it from createEditField must attach it; the
     * first findViewById on editView anywhere in this class triggers the inflation.
     */
    private val editView: View by lazy { LayoutInflater.from(context).inflate(2131558542, null) }
    private val displayView: View by lazy { LayoutInflater.from(context).inflate(2131558541, null) }

    /**
     * 联系方式类型：自定义联系人表为 3，企业为 2，其余为 1
     */
    private val linkType: Int by lazy {
        // The custom-contact table check comes first, so a field from that table yields 3 even if
        // isEnterprise would also match it; the result reaches PhoneCheckView.update as its check
        // argument.
        when {
            field.tableType == TableFieldConfig.TableType.CUSTOM_CONTACT_CUSTOMER.code -> 3
            TableFieldConfig.isEnterprise(field) -> 2
            else -> 1
        }
    }

    /**
     * Trimmed text of the edit box, kept current by the TextWatcher in createEditField; any
     * setText on the box after that watcher is attached updates it too.
     */
    private var inputTel = ""

    /**
     * 编辑状态的查重结果
     */
    private var mPhoneCheckResult: Int? = null

    /**
     * 手机号是否通过重复校验
     */
    private var phoneIsOk: Boolean = true

    /**
     * Child-table cells go through the same DesensitizationUtil formatting as the display view,
     * with the toDisplay flag deciding how it applies.
     */
    override fun getChildTableDisplayText(value: Any?): String {
        return DesensitizationUtil.getFormat(toDisplay, this.field, value.toStringOrDefault())
    }

    /**
     * Asks the server for the unmasked number of one record and copies it; keyNumber is the record
     * id, and tableType and fieldCode pick the phone column as chosen in loadCallData.
     */
    private fun getCalleeNumber(keyNumber: Int, tableType: Int, fieldCode: String) {
        val param = mutableMapOf<String, Any>().apply {
            this["tableType"] = tableType
            this["filedCode"] = fieldCode
            this["objectId"] = keyNumber
        }
        // Without a view model nothing is requested and the long press gives no feedback.
        viewModel?.let { vm ->
            vm.launchOnUI {

                val result = vm.safeApiCall {
                    CacheApiClient.cacheService.getCalleeNumber(param)
                }
                // A success with null data copies nothing and shows no toast; only a failed call
                // reports an error.
                if (result.isSuccess) {
                    result.data?.let {
                        ClipboardUtils.copyText(it)
                        ToastUtils.showShort("已复制到剪贴板")

                    }
                } else {
                    ToastUtils.showLong("复制失败")
                }

            }
        }
    }

    override fun getInputValue(): Any =
        inputTel


    /**
     * Read live from PhoneCheckView rather than from mPhoneCheckResult, so it reflects checks run
     * while editing.
     */
    val phoneCheckResult: Int?
        get() {
            return editView.findViewById<PhoneCheckView>(R.id.phoneCheckView).getCheckCode()
        }

    override fun getEditShowingText(): String =
        inputTel

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {

        // A missing entry becomes -1; createEditField hands this same value to the check view, but
        // only if loadHistoryData ran before it.
        mPhoneCheckResult = inputData.getInt("phoneCheckResult", -1)

        val phoneNumber = engine.getFieldValue(field, inputData).toStringOrDefault()



        val isClue = CustomerType.CLUE == TableFieldConfig.getCustomerType(field)

        val checkCode = mPhoneCheckResult ?: -1



        // Missing followOrderId and check result are both passed as -1.
        editView.findViewById<PhoneCheckView>(R.id.phoneCheckView)
            .update(phoneNumber, linkType, isClue, inputData.getInt("followOrderId", -1), checkCode);


        val value = engine.getFieldValue(field, inputData)
        loadCallData(value, inputData);
    }

    /**
     * 显示
     */
    private fun loadCallData(
        value: Any?,
        inputData: java.util.HashMap<String, Any?>
    ) {
        // A null value shows a dash in display mode and leaves the edit box untouched.
        if (value == null) {
            if (toDisplay) {
                displayView.findViewById<AppCompatTextView>(R.id.displayText).text = "-"
            }
        } else {
            val phone = value.toString()
            if (toDisplay) {
                // Brand and call mark are passed on only when OrderPermissions allows; otherwise
                // null reaches both the masking helper and the call sheet.
                val orderBrand = if (OrderPermissions.isSourceAllowed(inputData)) {
                    inputData.getString("orderBrand")
                } else null

                val callMark = if (
                    OrderPermissions.isOrderEditable(inputData.getInt("processStatus"), false)
                ) {
                    inputData.getInt("callMark", 0)
                } else null
                // Hands the display text view and the mask icon to DesensitizationUtil, which
                // fills them for this phone and brand.
                DesensitizationUtil.setPhoneSafe(
                    getDisplayContentView(),
                    displayView.findViewById<ImageView>(R.id.iv_desens),
                    field,
                    phone,
                    orderBrand
                )
                if (getDisplayContentView() != null) {
                    getDisplayContentView().setLeftDrawableRes(2131689737)
                }
                // keyNumber identifies the record for both the call sheet and the full-number
                // lookup.
                val keyNumber = DesensitizationUtil.getKeyNumber(inputData, field.tableType)
                val isEnterprise = TableFieldConfig.isEnterprise(field)

                val fieldCode: String;
                val tableType: Int;
                // Enterprise fields look up linkPhone in the enterprise table and all others look
                // up phone in the customer table, whatever this field's own code is.
                if (isEnterprise) {
                    fieldCode = "linkPhone";
                    tableType = TableFieldConfig.TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code;
                } else {
                    fieldCode = "phone";
                    tableType = TableFieldConfig.TableType.CUSTOMER_MANAGEMENT.code;
                }


                // A tap opens the call sheet only when the phone is not blank and the current
                // activity is an AppCompatActivity; otherwise nothing happens.
                displayView.findViewById<AppCompatTextView>(R.id.displayText)
                    .setOnClickDebounced {
                        if (phone.isNotBlank()) {
                            val activity =
                                ActivityTracker.instance.currentActivity
                            (activity as? AppCompatActivity)?.supportFragmentManager?.let { fragmentManager ->
                                // 公海表中按公海客户处理
                                val handleTableType = engine.getHandleTableType()
                                // Both public-sea table types override the field's own type, e.g.
                                // a customer field opened from the seas customer table is passed
                                // as SEA.
                                val customerType =
                                    if (handleTableType == TableFieldConfig.TableType.SEAS_ENTERPRISE_MANAGEMENT.code || handleTableType == TableFieldConfig.TableType.SEAS_CUSTOMER_MANAGEMENT.code) {
                                        CustomerType.SEA
                                    } else {
                                        TableFieldConfig.getCustomerType(field)
                                    }

                                CallFragment.startCallFragment(
                                    fragmentManager,
                                    customerId = keyNumber,
                                    isEnterprise = isEnterprise,
                                    customerType = customerType,
                                    phone = phone,
                                    callMark = callMark,
                                    orderBrand = orderBrand,
                                    phoneCheckResult = inputData.getInt("phoneCheckResult", -1)
                                )
                            }
                        }
                    }
                displayView.findViewById<AppCompatTextView>(R.id.displayText)
                    .setOnLongClickListener {
                        // An asterisk means the shown number is masked, so the real one must come
                        // from getCalleeNumber; otherwise the shown text is copied as is.
                        if (phone.contains("*")) {
                            getCalleeNumber(keyNumber, tableType, fieldCode)
                        } else if (hasText(phone)) {
                            ClipboardUtils.copyText(phone)
                            ToastUtils.showShort("已复制到剪贴板")
                        }
                        // Returning true consumes the long press so the debounced click does not
                        // also fire.
                        true
                    }
            } else {

                // In edit mode the stored number prefills the input, and the watcher copies it
                // into inputTel.
                editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(phone)
            }
        }
    }

    override fun getDisplayContentView(): TextView {
        return displayView.findViewById(R.id.displayText)
    }

    override fun getEditContentView(): TextView {
        return editView.findViewById(R.id.editInputText)
    }

    /**
     * Client checks run only when isServer is false, in order required then format, each stopping
     * at the first failure with an error tip.
     */
    override fun canSubmit(isServer: Boolean): Boolean {
        if (!isServer) {
            if (field.writeFlag == 1 && inputTel.length == 0) {
                editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text =
                    "*请输入" + field.fieldName
                editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView)
                    .setError(true)
                return false
            }

            // 校验格式
            if (inputTel.length > 0 && !PhoneNumberValidator
                    .isValidPhone(inputTel)
            ) {
                editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text =
                    "*" + field.fieldName + "格式错误"
                editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView)
                    .setError(true)
                return false
            }
        }

        // The duplicate flag is checked in every mode, and passing it clears any earlier tip.
        if (!phoneIsOk) {
            editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text =
                "*" + field.fieldName + "重复"
            editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView)
                .setError(true)
            return false
        } else {
            editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text =
                ""
            editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView)
                .setError(false)
        }


        // For contactPhone with a valid number a server duplicate check starts, but its callback
        // only updates phoneIsOk and the tip later, so this call still returns true and a
        // duplicate blocks the next call instead.
        if (field.fieldCode == "contactPhone" && inputTel.length > 0
            && PhoneNumberValidator.isValidPhone(inputTel)
        ) {
            (this.viewModel as? FieldViewModel)?.judgeOrderPhone(
                inputTel,
            ) { isOk ->
                try {
                    phoneIsOk = isOk
                    if (isOk) {
                        editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text =
                            ""
                        editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView)
                            .setError(false)

                    } else {
                        editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text =
                            "*" + field.fieldName + "重复"
                        editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView)
                            .setError(true)
                    }
                } catch (e: Exception) {
                    // If updating the views throws, the number is treated as unique.
                    phoneIsOk = true
                }
            }
        }
        return true

    }

    /**
     * Sets the title on each call and returns the same cached view.
     */
    override fun createDisplayField(): View {
        displayView.findViewById<AppCompatTextView>(R.id.displayTitle).text = field.fieldName
        return displayView;
    }

    override fun createEditField(disabled: Boolean): View {
        // 设置字段名
        editView.findViewById<AppCompatTextView>(R.id.editTitle).text =
            SpannableLabels.buildRequiredLabel(field.writeFlag == 1, field.fieldName)


        // The hint falls back to a default prompt when the field has no tips.
        editView.findViewById<AppCompatEditText>(R.id.editInputText).hint = field.tips.orDefault("请输入")
        editView.findViewById<AppCompatEditText>(R.id.editInputText).addFilter()

        // Each focus change resets phoneIsOk, so an old duplicate result no longer blocks; losing
        // focus then runs canSubmit with no argument.
        editView.findViewById<AppCompatEditText>(R.id.editInputText)
            .setOnFocusChanged { hasFocus ->
                phoneIsOk = true
                if (!hasFocus) {
                    canSubmit()
                }
            }

        editView.findViewById<AppCompatEditText>(R.id.editInputText).isEnabled = isForbid(disabled)

        editView.findViewById<AppCompatEditText>(R.id.editInputText)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {

                }

                // Only the after-change hook does work; trimming means a typed " 123 " is stored
                // as "123".
                override fun afterTextChanged(text: Editable?) {
                    inputTel = text.toString().trim()
                }

            })

        // Runs after the watcher is attached, so the default value also reaches inputTel.
        editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(field.defaultValue)
        // Only these four field codes show the check view; for other fields it stays hidden but is
        // still bound and updated below.
        if (field.fieldCode == "phone" ||
            field.fieldCode == "linkPhone" ||
            field.fieldCode == "contactPhone" ||
            field.fieldCode == "enterpriseContactTel"
        ) {
            editView.findViewById<PhoneCheckView>(R.id.phoneCheckView).visibility = View.VISIBLE
        } else {
            editView.findViewById<PhoneCheckView>(R.id.phoneCheckView).visibility = View.GONE
        }

        (viewModel as? FieldViewModel)?.let { vm ->
            (context as? LifecycleOwner)?.let { owner ->
                editView.findViewById<PhoneCheckView>(R.id.phoneCheckView)
                    .bindViewModel(vm, owner)
            }
        };



        // The click area runs the client checks first, and only on success hands the current
        // number to the check view and triggers its click.
        editView.findViewById<View>(R.id.clickAreaView).setOnClickListener {
            if (canSubmit(false)) {
                editView.findViewById<PhoneCheckView>(R.id.phoneCheckView).setPhone(inputTel)
                editView.findViewById<PhoneCheckView>(R.id.phoneCheckView).performClick()
            }
        }


        // Passes mPhoneCheckResult if loadHistoryData already set it, otherwise -1.
        val isClue: Boolean =
            CustomerType.CLUE == TableFieldConfig.getCustomerType(field);
        editView.findViewById<PhoneCheckView>(R.id.phoneCheckView)
            .update(check = linkType, selectedFlag = isClue, result = mPhoneCheckResult ?: -1)
        return editView;
    }


}
