/*
 * Provides a table form field whose value is picked from reference data through a search dialog,
 * with separate display and edit layouts. In edit mode, tapping the input opens TableSearchDialog;
 * the chosen item's id is stored in selectId, its display text is shown, and the engine is
 * notified. In display mode, loadHistoryData shows the value masked through DesensitizationUtil,
 * and for phone fields it adds tap-to-call and long-press-to-copy. selectId is shared state: the
 * dialog, loadHistoryData and sync notifications write it, while canSubmit and getInputValue read
 * it.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import api.CacheApiClient
import com.blankj.utilcode.util.ClipboardUtils
import app.config.TableFieldConfig
import app.data.FieldDefinition
import app.data.MappingData
import tracker.ActivityTracker
import app.util.cancelPendingRunnables
import app.util.getInt
import app.util.getString
import app.util.hasText
import app.util.orDefault
import app.util.postDelayedWithLifecycle
import app.util.setLeftDrawableRes
import app.util.setOnClickDebounced
import app.util.setOnFocusChanged
import app.util.toStringOrDefault
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.dialog.TableSearchDialog
import com.zendelia.rxk.table.EditErrorFrameLayout
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.util.DesensitizationUtil
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.widget.SpannableLabels

/**
 * desc : 引用弹窗类型
 */
class QuoteDecoration(context: Context, field: FieldDefinition, engine: TableEngine, viewModel: BaseViewModel) :
    TableFieldBase(context, field, engine, viewModel) {
    /**
     * Both layouts are inflated lazily, once per instance, with no parent, so every create call
     * configures and returns the same view object.
     */
    private val editView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.smart_quote_edit, null)
    }
    private val displayView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.smart_quote_display, null)
    }
    /**
     * Holds the id of the chosen reference row, not its display text; required-field validation
     * and the submitted value both depend on it.
     */
    private var selectId: Any? = null
    override fun getDisplayContentView(): TextView? =
        displayView.findViewById<AppCompatTextView>(R.id.displayText)

    override fun getEditContentView(): TextView? =
        editView.findViewById<AppCompatTextView>(R.id.editInputText)

    /**
     * 获取客户手机号
     */
    private fun getCalleeNumber(objectId: Int, tableType: Int, fieldCode: String?) {
        // A LinkedHashMap keeps the request parameters in insertion order; the "filedCode" key is
        // passed as it stands.
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["tableType"] = tableType
        params["filedCode"] = fieldCode
        params["objectId"] = objectId

        // When viewModel is null, no request is made and the user sees no feedback.
        viewModel?.let { vm ->
            vm.launchOnUI {
                val response = vm.safeApiCall { CacheApiClient.getCacheService().getCalleeNumber(params) }
                // A successful response whose data is null copies nothing and shows no toast; only
                // a failed call shows the long failure toast.
                if (response.isSuccess) {
                    val data = response.data as String?
                    if (data != null) {
                        ClipboardUtils.copyText(data)
                        ToastUtils.showShort("已复制到剪贴板")
                    }
                } else {
                    ToastUtils.showLong("复制失败")
                }
            }
        }
    }

    /**
     * Validation looks at selectId rather than the visible text. For example, with writeFlag 1,
     * skipCheck false and nothing chosen, the error tip is shown and false is returned; every
     * other case clears the tip and returns true.
     */
    override fun canSubmit(skipCheck: Boolean): Boolean {
        if (!skipCheck && field.writeFlag == 1 && selectId == null) {
            editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text =
                "*请输入${field.fieldName}"
            editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(true)
            return false
        }
        editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = ""
        editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(false)
        return true
    }

    override fun createDisplayField(): View {
        displayView.findViewById<AppCompatTextView>(R.id.displayTitle).text = field.fieldName
        return displayView
    }

    /**
     * Wires the edit view: a required label, a hint defaulting when field.tips is empty,
     * revalidation on losing focus, and a click that opens the search dialog.
     */
    override fun createEditField(readOnly: Boolean): View {
        editView.findViewById<AppCompatTextView>(R.id.editTitle).text =
            SpannableLabels.buildRequiredLabel(field.writeFlag == 1, field.fieldName)
        editView.findViewById<AppCompatTextView>(R.id.editInputText).hint = orDefault(field.tips, "请选择")
        val inputText: TextView = editView.findViewById(R.id.editInputText)
        inputText.setOnFocusChanged { hasFocus -> if (!hasFocus) canSubmit() }
        // The enabled state comes from isForbid(readOnly); when the input ends up disabled, its
        // compound drawables are removed.
        editView.findViewById<AppCompatTextView>(R.id.editInputText).isEnabled = isForbid(readOnly)
        if (!editView.findViewById<AppCompatTextView>(R.id.editInputText).isEnabled) {
            editView.findViewById<AppCompatTextView>(R.id.editInputText).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        inputText.setOnClickDebounced {
            engine.clearAllFocus()
            val activity = ActivityTracker.instance.currentActivity as AppCompatActivity
            val dialog = TableSearchDialog()
            dialog.tableField = field
            dialog.tableEngine = engine
            // The dialog's search starts from the currently shown text, trimmed.
            dialog.keyword =
                editView.findViewById<AppCompatTextView>(R.id.editInputText).text.toString().trim()
            // On selection, the id is stored, the display value (or an empty string) is shown, the
            // engine receives the row's source data with the true flag, and canSubmit clears any
            // error left over.
            dialog.onItemSelected = { mappingData: MappingData ->
                selectId = mappingData.id
                editView.findViewById<AppCompatTextView>(R.id.editInputText).text =
                    java.lang.String.valueOf(mappingData.displayValue ?: "")
                engine.notifyMappingEvent(field, mappingData.sourceData, true)
                canSubmit()
            }
            dialog.showDialog(activity.supportFragmentManager)
        }
        return editView
    }

    override fun getEditShowingText(): String {
        return editView.findViewById<AppCompatTextView>(R.id.editInputText).text.toString()
    }

    override fun getInputValue(): Any? {
        return selectId
    }

    /**
     * Child table cells are formatted through DesensitizationUtil using the toDisplay flag, with
     * the value converted by toStringOrDefault.
     */
    override fun getChildTableDisplayText(value: Any?): String {
        return DesensitizationUtil.formatFieldFullValue(
            toDisplay,
            field,
            value.toStringOrDefault()
        )
    }

    /**
     * Forces the required-field error regardless of selectId and clears it after 3000 ms.
     * Cancelling pending runnables first means repeated calls restart the timer instead of letting
     * an older one clear a newer tip.
     */
    fun highLightTip() {
        editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text =
            "*请输入${field.fieldName}"
        editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(true)
        val view: View = editView.findViewById(R.id.editErrorView)
        view.cancelPendingRunnables()
        view.postDelayedWithLifecycle(3000) {
            editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = ""
            editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(false)
        }
    }

    /**
     * A null field value shows "-" in display mode and returns early, leaving selectId unchanged;
     * otherwise selectId is read separately through getFieldValueOrDefault.
     */
    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        val value = engine.getFieldValue(field, inputData)
        if (value == null) {
            if (toDisplay) displayView.findViewById<AppCompatTextView>(R.id.displayText).text = "-"
            return
        }
        val inputStr = value.toString()
        selectId = engine.getFieldValueOrDefault(field, inputData)
        if (toDisplay) {
            // The order brand name is passed to masking and calling only when OrderPermissions
            // allows the source; otherwise it is null.
            val needShowOrderBrand = OrderPermissions.isSourceAllowed(inputData)
            val brandName = if (needShowOrderBrand) inputData.getString("orderBrand") else null
            DesensitizationUtil.setPhoneSafe(
                getDisplayContentView(),
                displayView.findViewById<ImageView>(R.id.img),
                field,
                inputStr,
                brandName
            )

            // Phone behaviour applies when the field code is "phone" or the field property carries
            // the PHONE decoration tag.
            if (field.fieldCode == "phone" ||
                field.fieldProperty == TableFieldConfig.DecorationType.PHONE.tag
            ) {
                getDisplayContentView()?.setLeftDrawableRes(R.drawable.ic_call_phone)
                val customerId = DesensitizationUtil.resolveKeyName(inputData, field.tableType)
                val enterprise = TableFieldConfig.isEnterprise(field)
                // Enterprise fields use "linkPhone" with the enterprise customer table type; other
                // fields use "phone" with the customer management type. Both values feed the
                // long-press number lookup.
                val code = if (enterprise)
                    "linkPhone"
                else
                    "phone"

                val cacheTableType = if (enterprise) {
                    TableFieldConfig.TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code
                } else {
                    TableFieldConfig.TableType.CUSTOMER_MANAGEMENT.code
                }

                // Tapping a non-blank number opens CallFragment. callMark is read (default 0) only
                // when the order status is editable, and is null otherwise. Either sea table type
                // forces CustomerType.SEA. isReal is true for any field code other than "phone",
                // and phoneCheckResult defaults to -1.
                getDisplayContentView()?.setOnClickDebounced {
                    if (inputStr.isBlank()) return@setOnClickDebounced
                    val activity = ActivityTracker.instance.currentActivity as? AppCompatActivity
                    activity?.supportFragmentManager?.let {
                        val processStatus = inputData.getInt("processStatus")
                        val callMark = if (OrderPermissions.isOrderEditable(processStatus, false)) {
                            inputData.getInt("callMark", 0)
                        } else null
                        val handleTableType = engine.getHandleTableType()
                        val sea = handleTableType == TableFieldConfig.TableType.SEAS_ENTERPRISE_MANAGEMENT.code ||
                                handleTableType == TableFieldConfig.TableType.SEAS_CUSTOMER_MANAGEMENT.code
                        val customerType = if (sea) CustomerType.SEA else TableFieldConfig.getCustomerType(field)
                        val isReal = field.fieldCode != "phone"
                        val phoneCheckResult = inputData.getInt("phoneCheckResult", -1)
                        CallFragment.startCallFragment(
                            it,
                            customerId,
                            enterprise,
                            customerType,
                            null,
                            inputStr,
                            callMark,
                            brandName,
                            isReal,
                            phoneCheckResult
                        )
                    }
                }
                // A masked value, one containing '*', is resolved by fetching the full number from
                // the server; an unmasked value is copied directly. Returning true consumes the
                // long press.
                getDisplayContentView()?.setOnLongClickListener {
                    if (inputStr.contains("*")) {
                        getCalleeNumber(customerId, cacheTableType, code)
                    } else if (inputStr.hasText()) {
                        ClipboardUtils.copyText(value.toString())
                        ToastUtils.showShort("已复制到剪贴板")
                    }
                    true
                }
            }
        } else {
            // Edit mode first shows the raw value, then looks up the reference row by id (an empty
            // string when selectId is null). The first match replaces the text and notifies the
            // engine with the false flag; an empty result leaves the raw text in place.
            editView.findViewById<AppCompatTextView>(R.id.editInputText).text = inputStr
            val id = selectId?.toString() ?: ""
            engine.getReferenceData(field, id, "id") { referenceDataList: ArrayList<MappingData> ->
                val dialogData = referenceDataList.firstOrNull()
                if (dialogData != null) {
                    editView.findViewById<AppCompatTextView>(R.id.editInputText).text =
                        java.lang.String.valueOf(dialogData.displayValue ?: "")
                    engine.notifyMappingEvent(field, dialogData.sourceData, false)
                }
            }
        }
    }

    /**
     * selectId is overwritten even when it is null, but the text changes only for a non-null
     * value, so the shown text can stay behind a cleared selection; canSubmit then updates the
     * error state.
     */
    override fun receiveSyncDataNotificationForReference(selectId: Any?, value: Any?) {
        this.selectId = selectId
        if (value != null) {
            editView.findViewById<AppCompatTextView>(R.id.editInputText).text = value.toString()
        }
        canSubmit()
    }
}
