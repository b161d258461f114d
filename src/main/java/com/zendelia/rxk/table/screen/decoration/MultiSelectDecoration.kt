/*
 * Shows a form field whose value is a comma-separated list of option ids, drawn either as a
 * horizontal row of label chips or, when nothing is chosen, as an empty text field with a hint.
 * selectedIds is the state every path shares: loadData fills it from field.defaultValue when the
 * view is created, the dialog listener in showSelectDialog replaces it, reset clears it, and
 * getInputValue joins it back into a string. Labels are resolved separately, from field.dataList,
 * from the list given to onGetMainDetail, or from the options picked in the dialog. They are then
 * handed to setNewInstance, which decides which of the two views is visible.
 */
package com.zendelia.rxk.table.screen.decoration

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.dialog.MultiSelectDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.TitleLabelBinder
import com.zendelia.rxk.table.screen.ScreenEngine
import app.data.FieldDefinition
import app.data.FieldOption
import app.data.SelectableOption
import app.decoration.SpaceItemDecoration
import app.util.dpToPx
import app.util.orEmpty
import app.util.setDebouncedClickListener
import app.util.trimTrailingZeros

class MultiSelectDecoration(context: Context, field: FieldDefinition, engine: ScreenEngine) :
    SelectableFieldView(context, field, engine) {
    /**
     * Assigned only while editView is inflated, so it stays null until editView is first read.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Inflated on first access; the inflation also sets up the recycler as a horizontal list of
     * chips backed by adapter.
     */
    private val editView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.item_multiselect, null).apply {
            recyclerView = findViewById(R.id.recycler_view)
            recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            recyclerView?.adapter = adapter
            recyclerView?.addItemDecoration(SpaceItemDecoration(8, 0, false, true))
        }
    }
    private val selectedIds = arrayListOf<String>() // 下拉选择当选中id
    private val adapter: SelectedItemAdapter by lazy { SelectedItemAdapter() }

    /**
     * Parses a value such as "3,7" into selectedIds, passing each part through trimTrailingZeros
     * and dropping it if that gives null. toString turns null into the text "null", so the
     * separate check on defaultValue is what sends null to the empty branch. Any exception clears
     * the text field instead of propagating.
     */
    private fun loadData(defaultValue: Any?) {
        try {
            val value = defaultValue.toString()
            if (defaultValue != null && value.isNotEmpty()) {
                selectedIds.clear()
                for (s in value.split(",")) {
                    val id = trimTrailingZeros(s)
                    if (id != null) {
                        selectedIds.add(id)
                    }
                }
                // When needRequest is set, labels are left to loadFieldDataDetail; otherwise they
                // are matched locally.
                if (needRequest) {
                    loadFieldDataDetail(value)
                } else {
                    // Matching here compares the raw split parts, not the trimmed ids, against
                    // each dataList value, so labels follow dataList order.
                    val list = defaultValue.toString().split(",")
                    val selectedLabels = arrayListOf<String>()
                    field.dataList.forEach { item -> list.forEach { l -> if (item.value == l) selectedLabels.add(item.label) } } // 收集已选项的label
                    editView.findViewById<AppCompatEditText>(R.id.content).setText(orEmpty(defaultValue.toString()))
                    setNewInstance(selectedLabels)
                }
            } else {
                editView.findViewById<AppCompatEditText>(R.id.content).setText("")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            editView.findViewById<AppCompatEditText>(R.id.content).setText("")
        }
    }

    /**
     * Joins ids with commas, e.g. ["3","7"] gives "3,7", and also writes that string back to
     * field.defaultValue, so reading the value changes the stored default. Returns null rather
     * than an empty string when nothing is selected.
     */
    override fun getInputValue(): Any? {
        if (selectedIds.isEmpty()) {
            return null
        } else {
            val builder = StringBuilder()
            for (id in selectedIds) {
                if (builder.isNotEmpty()) {
                    builder.append(",")
                }
                builder.append(id)
            }
            val str = builder.toString()
            field.defaultValue = str
            return builder.toString()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(): View {
        editView.apply {
            findViewById<AppCompatTextView>(R.id.title).text = field.fieldName
            findViewById<AppCompatEditText>(R.id.content).hint = "请选择${field.fieldName}"
            loadData(field.defaultValue)

            // The chip row opens the chooser only for an activity context, matching the cast in
            // showSelectDialog.
            if (this@MultiSelectDecoration.context is AppCompatActivity) {
                this.findViewById<LinearLayout?>(R.id.layout_center)?.setDebouncedClickListener {
                    dispatchChoose()
                }
            }
            // Taps on the chip row are detected by hand: a down/up pair that moves less than 3 dp
            // on both axes counts as a click and is consumed. Anything larger returns false, so
            // horizontal scrolling still works. A disabled editView ignores touches entirely.
            recyclerView?.setOnTouchListener(object : View.OnTouchListener {
                var downX: Float = 0f
                var downY: Float = 0f

                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    if (!editView.isEnabled) return false

                    if (event?.action == MotionEvent.ACTION_DOWN) {
                        this.downX = event.rawX
                        this.downY = event.rawY
                    } else if (event?.action == MotionEvent.ACTION_UP) {
                        val ux = Math.abs(this.downX - event.rawX)
                        val uy = Math.abs(this.downY - event.rawY)
                        if (ux < dpToPx(3) && uy < dpToPx(3)) {
                            dispatchChoose()
                            return true
                        }
                    }
                    return false
                }
            })
        }
        return editView
    }

    /**
     * Maps each selected id to the label of the option with the same non-empty value, skipping ids
     * with no match or an empty label, so the chips keep selectedIds order.
     */
    override fun onGetMainDetail(dataList: ArrayList<FieldOption>) {
        val list = arrayListOf<String>()
        selectedIds.forEach { s ->
            val item = dataList.find { it.value == s && it.value.isNotEmpty() }
            item?.let {
                item.label.takeIf { !it.isNullOrEmpty() }?.let { list.add(it) }
            }
        }
        setNewInstance(list)
    }

    /**
     * Empties the stored default, the ids and the text; passing null to setNewInstance hides the
     * chip row.
     */
    override fun reset() {
        field.defaultValue = ""
        selectedIds.clear()
        setNewInstance(null)
        editView.findViewById<AppCompatEditText>(R.id.content).setText("")
    }

    override fun getClickView(): AppCompatEditText {
        return editView.findViewById(R.id.content)
    }

    /**
     * An empty option list shows a toast and opens nothing. Options whose value is already in
     * selectedIds become the initial selection.
     */
    override fun showSelectDialog(dataList: ArrayList<FieldOption>) {
        if (dataList.isEmpty()) {
            ToastUtils.showShort("暂无数据")
            return
        }
        val selectList: ArrayList<FieldOption> = selectedIds.mapNotNull { s -> dataList.find { it.value == s } }.toCollection(ArrayList<FieldOption>())

        val dialog = MultiSelectDialog<SelectableOption>().apply {
            title = field.fieldName
            setMultiSelect()
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.BOTTOM)
            setOptions(dataList, selectList)
            setAdapter(TitleLabelBinder())
            setPositiveButton("确定")
            setSelectListener(object : OnOptionSelectedListener<SelectableOption> {
                override fun onSelected(options: List<SelectableOption>?) {
                    // The chosen options fully replace selectedIds. The text field gets their
                    // labels joined by commas, e.g. "A,B", with the last comma trimmed.
                    selectedIds.clear()
                    val list: ArrayList<String> = arrayListOf<String>()
                    if (options?.isNotEmpty() == true) {
                        options.forEach { item ->
                            selectedIds.add(item.value)
                        }

                        val builder = StringBuilder()
                        options.forEach { item ->
                            builder.append(item.label)
                            builder.append(",")
                            list.add(item.label)
                        }
                        var result = builder.toString()
                        if (result.endsWith(",")) {
                            result = result.substring(0, result.length - 1)
                        }
                        editView.findViewById<AppCompatEditText>(R.id.content).setText(result)
                    } else {
                        editView.findViewById<AppCompatEditText>(R.id.content).setText("")
                    }
                    // An empty choice passes an empty list, which swaps back to the hint text
                    // field.
                    setNewInstance(list)
                }
            })
        }
        // Needs the context to be an AppCompatActivity; the cast throws otherwise.
        val fragmentManager = (context as AppCompatActivity).supportFragmentManager
        dialog.showDialog(fragmentManager)
    }

    /**
     * Null or empty shows only the text field and leaves the adapter's old items under the hidden
     * row. Otherwise it shows only the chip row and replaces the adapter data with the given
     * labels.
     */
    fun setNewInstance(list: MutableList<String>? = null) {
        if (list.isNullOrEmpty()) {
            editView.findViewById<LinearLayout?>(R.id.layout_center)?.run { 
                this.visibility = View.GONE 
            }
            editView.findViewById<AppCompatEditText?>(R.id.content)?.run { 
                this.visibility = View.VISIBLE 
            }
        } else {
            editView.findViewById<LinearLayout?>(R.id.layout_center)?.run { 
                this.visibility = View.VISIBLE 
            }
            editView.findViewById<AppCompatEditText?>(R.id.content)?.run { 
                this.visibility = View.GONE 
            }
            adapter.setNewInstance(list)
        }
    }

    /**
     * Binds each label string to the text view of one chip.
     */
    private class SelectedItemAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_multi_select_item) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.text, item)
        }
    }
}
