/*
 * Shows an address field of a form, either as a read-only display layout or as an edit layout with
 * a region picker and a free-text detail input. Both the shown text and the picker's wheel depth
 * follow field.precisions: 0 means province, city, district and detail; 1 drops the detail; 2
 * keeps province and city; 3 keeps province only. One Address2 in `address` is the shared state.
 * It is filled from JSON by loadData or the default value, changed by the picker callback and the
 * detail watcher, checked by canSubmit, and turned back into JSON by getInputValue.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.GsonUtils
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.EditErrorFrameLayout
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.widget.SpannableLabels
import app.config.TableFieldConfig
import app.data.Address2
import app.data.FieldDefinition
import app.util.hasText
import app.util.orDefault
import app.util.setOnClickDebounced
import app.util.setOnFocusChanged
import app.util.showStyledCityPicker

/** 地址选择: 省_市_区, 省_市_区_街道, 省_市, 省 */
class AddressDecoration(context: Context, field: FieldDefinition, engine: TableEngine, viewModel: BaseViewModel) :
    TableFieldBase(context, field, engine, viewModel) {
    /**
     * Stays null until data loads, a default value parses, the picker selects, or the detail text
     * changes; canSubmit treats null as missing, and getInputValue then returns null.
     */
    private var address: Address2? = null
    private var mPicker: CityPickerView? = null
    /**
     * Lazy, so each layout is inflated on first use and reused, and every findViewById across the
     * methods hits the same view tree.
     */
    private val editView: View by lazy { LayoutInflater.from(context).inflate(R.layout.field_address_edit_layout, null) }
    private val displayView: View by lazy { LayoutInflater.from(context).inflate(R.layout.field_address_display_layout, null) }

    /**
     * Only the display layout gets the "-" placeholder; in edit mode the inputs are left
     * untouched.
     */
    private fun displayEmptyData(isDisplay: Boolean) {
        if (isDisplay) {
            displayView.findViewById<AppCompatTextView>(R.id.displayText).text = "-"
        }
    }

    /**
     * Joins names with no separator, so precision 2 gives pName followed by cName. Detail is
     * appended only for precision 0 in display mode, because in edit mode it has its own input.
     * Any precision outside 0 to 3, or a null address, gives "".
     */
    private fun formatAddress(address: Address2?, isDisplay: Boolean = true): String {
        return address?.let {
            when (field.precisions) {
                0 -> if (isDisplay) "${it.pName}${it.cName}${it.aName}${it.detail}" else "${it.pName}${it.cName}${it.aName}"
                1 -> "${it.pName}${it.cName}${it.aName}"
                2 -> "${it.pName}${it.cName}"
                3 -> "${it.pName}"
                else -> ""
            }
        } ?: ""
    }

    private fun loadData(value: Any?) {
        if (value == null) {
            displayEmptyData(toDisplay)
        } else {
            // If parsing throws, the placeholder is shown and `address` keeps its previous value.
            try {
                val serializeStr = value.toString()
                if (serializeStr.isNotEmpty()) {
                    address = GsonUtils.fromJson(serializeStr, Address2::class.java)
                    if (toDisplay) {
                        displayView.findViewById<AppCompatTextView>(R.id.displayText).text = formatAddress(address)
                    } else {
                        editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(formatAddress(address, false))
                        // If createEditField has already attached its watcher, this setText fires
                        // it and writes the same detail back into `address`.
                        editView.findViewById<AppCompatEditText>(R.id.editInputDetailText).setText(address!!.detail)
                    }
                } else {
                    displayEmptyData(toDisplay)
                }
            } catch (_: Exception) {
                displayEmptyData(toDisplay)
            }
        }
    }

    override fun createDisplayField(): View {
        displayView.findViewById<AppCompatTextView>(R.id.displayTitle).text = field.fieldName
        return displayView
    }

    override fun createEditField(forbid: Boolean): View {
        // A writeFlag of 1 marks the field as required in the label, and the same flag drives
        // canSubmit.
        editView.findViewById<AppCompatTextView>(R.id.editTitle).text =
            SpannableLabels.buildRequiredLabel(field.writeFlag == 1, field.fieldName)
        editView.findViewById<AppCompatEditText>(R.id.editInputText).hint = orDefault(field.tips, "请选择")
        editView.findViewById<AppCompatTextView>(R.id.editSubTitle).text = "详细地址"
        editView.findViewById<AppCompatEditText>(R.id.editInputDetailText).hint = "请输入街道、小区、门牌号"
        // Validation runs when the detail input loses focus, not on every keystroke.
        editView.findViewById<AppCompatEditText>(R.id.editInputDetailText).setOnFocusChanged {
            if (!it) {
                canSubmit()
            }
        }
        // The same isForbid result enables or disables both inputs; a disabled region input also
        // loses all of its compound drawables.
        editView.findViewById<AppCompatEditText>(R.id.editInputText).isEnabled = isForbid(forbid)
        if (!editView.findViewById<AppCompatEditText>(R.id.editInputText).isEnabled) {
            editView.findViewById<AppCompatEditText>(R.id.editInputText).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        editView.findViewById<AppCompatEditText>(R.id.editInputDetailText).isEnabled = isForbid(forbid)
        if (field.defaultValue.hasText()) {
            address = GsonUtils.fromJson(field.defaultValue, Address2::class.java)
        }
        // Typing a detail before any region is picked creates an Address2 holding only the detail,
        // so canSubmit then fails on the empty province rather than on a null address.
        editView.findViewById<AppCompatEditText>(R.id.editInputDetailText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (address == null) {
                    address = Address2()
                }
                address!!.detail = "$s"
            }
        })
        // Fills both inputs from the parsed default value; the detail setText passes through the
        // watcher attached just above.
        address?.let {
            editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(formatAddress(it, false))
            editView.findViewById<AppCompatEditText>(R.id.editInputDetailText).setText(it.detail)
        }
        // This code makes the detail row visible only for precision 0.
        if (field.precisions == 0) {
            editView.findViewById<EditErrorFrameLayout>(R.id.editDetailErrorView).visibility = View.VISIBLE
            editView.findViewById<AppCompatTextView>(R.id.editSubTitle).visibility = View.VISIBLE
        }
        mPicker = CityPickerView()
        // Picker data loads here, before the listener is attached and before the input can show
        // the picker.
        mPicker?.init(context)
        // Each non-null level overwrites its name and id. A null level keeps its earlier values,
        // so a two-wheel pick leaves any earlier district in place.
        mPicker?.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                if (address == null) {
                    address = Address2()
                }
                province?.apply {
                    address!!.pName = name
                    address!!.province = id
                }
                city?.apply {
                    address!!.cName = name
                    address!!.city = id
                }
                district?.apply {
                    address!!.aName = name
                    address!!.area = id
                }
                // Re-validates at once so an earlier error clears as soon as a region is chosen.
                editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(formatAddress(address, false))
                canSubmit()
            }
        })
        // Wheel depth: precisions 0 and 1 show three wheels, 2 shows two, and any other value
        // shows the province wheel only.
        editView.findViewById<AppCompatEditText>(R.id.editInputText).setOnClickDebounced {
            engine.clearAllFocus()
            mPicker?.showStyledCityPicker(
                when (field.precisions) {
                    0, 1 -> CityConfig.WheelType.PRO_CITY_DIS
                    2 -> CityConfig.WheelType.PRO_CITY
                    else -> CityConfig.WheelType.PRO
                }
            )
        }
        // Mapping fields hide the whole detail row whatever the precision, which also drops the
        // detail from getEditShowingText.
        if (TableFieldConfig.isMappingField(field)) {
            editView.findViewById<AppCompatEditText>(R.id.editInputDetailText).visibility = View.GONE
            editView.findViewById<EditErrorFrameLayout>(R.id.editDetailErrorView).visibility = View.GONE
            editView.findViewById<AppCompatTextView>(R.id.editSubTitle).visibility = View.GONE
        }
        return editView
    }

    /**
     * Checks in order: null address, then empty province, then, for precision 0, empty detail. The
     * first failure sets the message and the error frames and returns false. A forbidden or
     * optional field, or one that passes, gets all errors cleared and true.
     */
    override fun canSubmit(isForbid: Boolean): Boolean {
        if (!isForbid && field.writeFlag == 1) {
            if (address == null) {
                editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = "*请输入${field.fieldName}"
                editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(true)
                editView.findViewById<EditErrorFrameLayout>(R.id.editDetailErrorView).setError(true)
                return false
            } else if (address!!.province.isNullOrEmpty()) {
                editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = "*请输入${field.fieldName}"
                editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(true)
                if (field.precisions == 0) {
                    editView.findViewById<EditErrorFrameLayout>(R.id.editDetailErrorView).setError(true)
                }
                return false
            } else if (field.precisions == 0 && address!!.detail.isNullOrEmpty()) {
                editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = "*请输入详细地址"
                editView.findViewById<EditErrorFrameLayout>(R.id.editDetailErrorView).setError(true)
                return false
            }
        }
        editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = ""
        editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(false)
        editView.findViewById<EditErrorFrameLayout>(R.id.editDetailErrorView).setError(false)
        return true
    }

    /**
     * The engine picks this field's raw value out of inputData, and loadData parses it.
     */
    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        loadData(engine.getFieldValue(field, inputData))
    }

    override fun getDisplayContentView(): TextView {
        return displayView.findViewById<AppCompatTextView>(R.id.displayText)
    }

    override fun getEditContentView(): TextView {
        return editView.findViewById<AppCompatEditText>(R.id.editInputText)
    }

    /**
     * Parses the same way as loadData but leaves `address` untouched; null, empty or unparseable
     * input gives "-".
     */
    override fun getChildTableDisplayText(value: Any?): String {
        if (value != null) {
            try {
                val serializeStr = value.toString()
                if (serializeStr.isNotEmpty()) {
                    val obj = GsonUtils.fromJson(serializeStr, Address2::class.java)
                    return formatAddress(obj)
                }
            } catch (_: Exception) {
            }
        }
        return "-"
    }

    override fun getEditShowingText(): String {
        // The detail text is joined only while its input is visible, for example not for mapping
        // fields; if everything is empty, orDefault gives "-".
        if (editView.findViewById<AppCompatEditText>(R.id.editInputDetailText).visibility == View.VISIBLE) {
            return orDefault("${editView.findViewById<AppCompatEditText>(R.id.editInputText).text}${editView.findViewById<AppCompatEditText>(R.id.editInputDetailText).text}", "-")
        }
        return orDefault("${editView.findViewById<AppCompatEditText>(R.id.editInputText).text}", "-")
    }

    /**
     * Serializes the whole object, detail and any kept deeper levels included, whatever the
     * precision.
     */
    override fun getInputValue(): Any? {
        val current = address ?: return null
        return GsonUtils.toJson(current)
    }
}
