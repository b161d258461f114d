/*
 * A single-select filter field: it keeps the chosen option ids in lastSelectedIds and shows their
 * labels in an inflated title-plus-content layout. An initial defaultValue is split on commas; its
 * label comes either from loadFieldDataDetail when needRequest is set or from field.dataList.
 * onGetMainDetail and the picker dialog later set the displayed label from a Department list.
 * getInputValue returns the first id only and copies it into field.defaultValue.
 */
package com.zendelia.rxk.table.screen.decoration

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.data.Department
import app.data.FieldDefinition
import app.data.FieldOption
import app.util.hasText
import app.util.orEmpty
import app.util.toStringOrDefault
import app.util.trimTrailingZeros
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.dialog.LabelTitleBinder2
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.PickerDialog
import com.zendelia.rxk.table.screen.ScreenEngine

/**
 * Inflating with a null parent means the root layout parameters are not applied; the lint warning
 * is suppressed for that.
 */
@SuppressLint("InflateParams")
class SingleSelectDecoration(context: Context, field: FieldDefinition, engine: ScreenEngine) :
    SelectableFieldView(context, field, engine) {
    private val editView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.view_table_screen_single_input, null)
    }
    /**
     * Ids picked so far; the picker's confirm callback leaves exactly one, but loadData may store
     * several.
     */
    private val lastSelectedIds = mutableListOf<String>()
    /**
     * A null or empty value only clears the text, leaving earlier ids in lastSelectedIds; any
     * exception here is printed and swallowed.
     */
    private fun loadData(values: Any?) {
        try {
            if (values == null || values.toString().isEmpty()) {
                editView.findViewById<AppCompatEditText>(R.id.content).setText("")
            } else {
                val valueString = values.toString()
                lastSelectedIds.clear()
                // For example "3,7" stores ids "3" and "7".
                valueString.split(",").forEach {
                    lastSelectedIds.add(it)
                }
                if (needRequest) {
                    loadFieldDataDetail(valueString)
                } else {
                    val name = parserValue(values, field)
                    editView.findViewById<AppCompatEditText>(R.id.content).setText(name.orEmpty())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns "" for a value without text, the label of the first option whose value text matches,
     * or null when none matches, which loadData shows as "".
     */
    private fun parserValue(value: Any?, field: FieldDefinition): String? {

        return if (hasText(value)) {
            val asString = value.toStringOrDefault()
            field.dataList.forEach { d ->
                if (d.value.toStringOrDefault() == asString) {
                    return@parserValue d.label
                }
            }
            null
        } else
            ""
    }

    /**
     * Stores the untrimmed first id in defaultValue but returns it passed through
     * trimTrailingZeros; any further ids are dropped.
     */
    override fun getInputValue(): Any? {
        return if (lastSelectedIds.isEmpty()) {
            null
        } else {
            field.defaultValue = lastSelectedIds.first().orEmpty()
            lastSelectedIds.first().orEmpty().trimTrailingZeros()
        }
    }

    override fun onCreateView() =
        editView.apply {
            findViewById<AppCompatTextView>(R.id.title).text = field.fieldName
            findViewById<AppCompatEditText>(R.id.content).hint = "请选择${field.fieldName}"
            // Runs after title and hint are set, so a restored value fills the content field at
            // creation.
            loadData(field.defaultValue)
        }


    /**
     * Maps each stored id to its label, skipping empty ids, unmatched ids and empty labels; ids
     * ["1","2"] with labels "A" and "B" show "A,B".
     */
    override fun onGetMainDetail(dataList: ArrayList<Department>) {
        val namesList: MutableList<CharSequence> = mutableListOf()
        lastSelectedIds.forEach { type ->
            dataList.firstOrNull {
                it.value == type && type.isNotEmpty()
            }?.label?.let {
                if (it.isNotEmpty()) {
                    namesList.add(it)
                }
            }
        }
        val namesStr = namesList.joinToString(",") { it }
        editView.findViewById<TextView>(R.id.content)?.text = namesStr.orEmpty()
    }

    override fun reset() {
        field.defaultValue = ""
        lastSelectedIds.clear()
        editView.findViewById<AppCompatEditText>(R.id.content).setText("")
    }

    /**
     * Requires context to be an AppCompatActivity for the cast below.
     */
    override fun showSelectDialog(dataList: ArrayList<Department>) {
        if (dataList.isEmpty()) {
            ToastUtils.showShort("暂无数据")
            return
        }
        // Preselects the options whose value equals a stored id, in stored-id order.
        val initSelected: MutableList<Department> = mutableListOf()
        lastSelectedIds.forEach { id ->
            dataList.firstOrNull {
                it.value == id
            }?.let {
                initSelected.add(it)
            }
        }
        PickerDialog<FieldOption>().apply {
            setTitle(field.fieldName)
            setConfirmButton("确定")
            setOptions(dataList, initSelected)
            setAdapter(LabelTitleBinder2())
            // Only the list callback changes state; the other two overrides just call the
            // defaults.
            setSelectionListener(object : OnOptionSelectedListener<FieldOption> {
                override fun onSelected(item: FieldOption) {
                    super.onSelected(item)
                }

                override fun onSelected(
                    oldItems: List<FieldOption>?,
                    newItems: List<FieldOption>?
                ) {
                    super.onSelected(oldItems, newItems)
                }

                // Keeps the first confirmed item only; a null or empty list leaves the previous
                // selection and text unchanged.
                override fun onSelected(items: List<FieldOption>?) {
                    val find = items?.firstOrNull()
                    if (find != null) {
                        lastSelectedIds.clear()
                        lastSelectedIds.add(find.value)
                        editView.findViewById<AppCompatEditText>(R.id.content)
                            .setText(find.label)
                    }
                }
            })
        }.showDialog((context as AppCompatActivity).supportFragmentManager)
    }

    /**
     * The content field, not the whole layout, is what receives clicks to open the picker.
     */
    override fun getClickView(): AppCompatEditText {
        val content = editView.findViewById<AppCompatEditText>(R.id.content)
        return content
    }

}
