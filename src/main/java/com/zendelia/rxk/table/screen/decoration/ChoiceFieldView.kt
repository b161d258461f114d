/*
 * Shows a form field whose value is a string picked from a list: a single value appears in an edit
 * box, while a comma-separated value appears as a horizontal list of items. The layout is inflated
 * lazily and reused. onCreateView fills the title and hint, restores field.defaultValue through
 * loadData, and routes taps on the center layout and the list to dispatchChoose. A value restored
 * in loadData, picked in showSelectDialog or built in onGetMainDetail always passes through
 * setNewInstance, which decides which of the two views is visible. selectedData is the state that
 * getInputValue reads and reset clears.
 */
package com.zendelia.rxk.table.screen.decoration

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.Department
import app.data.FieldDefinition
import app.decoration.SpaceItemDecoration
import app.util.dpToPx
import app.util.setOnClickDebounced
import app.util.orDefault
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.dialog.CityPickerDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.table.screen.ScreenEngine
import kotlin.math.abs

class ChoiceFieldView(context: Context, field: FieldDefinition, engine: ScreenEngine) : SelectableFieldView(context, field, engine) {

    private var recyclerView: RecyclerView? = null

    /**
     * Inflating this view is also what assigns recyclerView and its adapter, so editView must be
     * touched before recyclerView is used; onCreateView does this on its first line.
     */
    private val editView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.view_choice_data_list, null)
            .apply {
                recyclerView = findViewById(R.id.recycler_view)
                recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                recyclerView?.adapter = adapter
                recyclerView?.addItemDecoration(SpaceItemDecoration(8, 0, false, true))
            }
    }

    private var selectedData = ""

    private val adapter: ChoiceAdapter by lazy { ChoiceAdapter() }

    class ChoiceAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_choice_data_list) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.text, item)
        }
    }

    /**
     * If needRequest is set, resolving the saved value is left to loadFieldDataDetail; otherwise
     * the value goes into the edit box and is split for the list. Any exception is printed and
     * swallowed, which can leave the view partly filled.
     */
    private fun loadData(defaultValue: Any?) {
        try {
            selectedData = defaultValue?.toString() ?: ""
            // A null defaultValue becomes the empty string, and the null check is also made on
            // defaultValue.
            selectedData.takeIf { defaultValue != null && selectedData.isNotEmpty() }?.let {
                if (needRequest) {
                    loadFieldDataDetail(selectedData)
                } else {
                    editView.findViewById<AppCompatEditText>(R.id.content).setText(orDefault(selectedData, ""))
                    setNewInstance(selectedData)
                }
            } ?: editView.findViewById<AppCompatEditText>(R.id.content).setText("")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null when nothing is chosen; otherwise it also writes the value back to
     * field.defaultValue, so a later onCreateView restores it.
     */
    override fun getInputValue(): Any? {
        return selectedData.takeIf { it.isNotEmpty() }?.also {
            field.defaultValue = it
        }
    }

    override fun onGetMainDetail(dataList: ArrayList<Department>) {
        // Joining with commas means two labels such as X and Y become "X,Y", which setNewInstance
        // shows as two list items.
        val names = dataList.joinToString(",") { it.label }
        setNewInstance(names)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(): View {
        editView.findViewById<AppCompatTextView>(R.id.title).setText(field.fieldName)
        editView.findViewById<AppCompatEditText>(R.id.content).setHint("请选择${field.fieldName}")
        loadData(field.defaultValue)

        // The center click is wired only for an activity context, which showSelectDialog needs for
        // its fragment manager.
        if (context is AppCompatActivity) {
            editView.findViewById<LinearLayout>(R.id.layout_center)?.let {
                it.setOnClickDebounced { dispatchChoose() }
            }
        }

        // A tap on the list without noticeable movement opens the chooser
        recyclerView?.setOnTouchListener(object : View.OnTouchListener {
            var downX = 0F
            var downY = 0F
            override fun onTouch(v: View?, e: MotionEvent?): Boolean {
                if (!editView.isEnabled) return false
                // Returning false for ACTION_DOWN lets the RecyclerView still receive the gesture,
                // so horizontal scrolling keeps working.
                if (e != null && e.action == MotionEvent.ACTION_DOWN) {
                    this.downX = e.rawX
                    this.downY = e.rawY
                } else if (e != null && e.action == MotionEvent.ACTION_UP) {
                    val x = abs(downX - e.rawX)
                    val y = abs(downY - e.rawY)
                    // Raw screen coordinates are compared: a move under 3 dp on both axes counts
                    // as a tap, and consuming the up event keeps it from also being handled as a
                    // scroll.
                    if (x < dpToPx(3) && y < dpToPx(3)) {
                        dispatchChoose()
                        return true
                    }
                }
                return false
            }
        })
        return editView
    }

    override fun showSelectDialog(dataList: ArrayList<Department>) {
        if (dataList.isEmpty()) {
            ToastUtils.showShort("暂无数据")
            return
        }
        if (context is AppCompatActivity) {
            CityPickerDialog()
                .setTitle(field.fieldName)
                .setData(dataList)
                .setSelectListener(object : OnOptionSelectedListener<String> {
                    override fun onSelected(selected: String) {
                        // The stored value, edit box and list are all updated together so they
                        // stay in step.
                        selectedData = selected
                        editView.findViewById<AppCompatEditText>(R.id.content).setText(selectedData)
                        setNewInstance(selectedData)
                    }
                }).showDialog((context as AppCompatActivity).supportFragmentManager)
        }
    }

    /**
     * Clears field.defaultValue too, so getInputValue returns null and a rebuilt view starts
     * empty.
     */
    override fun reset() {
        field.defaultValue = ""
        selectedData = ""
        setNewInstance("")
        editView.findViewById<AppCompatEditText>(R.id.content).setText("")
    }

    override fun getClickView(): AppCompatEditText {
        return editView.findViewById<AppCompatEditText>(R.id.content)
    }

    /**
     * Only a value containing a comma becomes a list: "A,B" shows items A and B and hides the edit
     * box, while "A" or "" shows the edit box. "A," yields an empty second item.
     */
    fun setNewInstance(str: String) {
        val tmpList: List<String>? = if (str.contains(",")) {
            str.split(",")
        } else {
            null
        }
        if (tmpList == null || tmpList.isEmpty()) {
            editView.findViewById<LinearLayout>(R.id.layout_center)?.apply { visibility = View.GONE }
            editView.findViewById<AppCompatEditText>(R.id.content)?.apply { visibility = View.VISIBLE }
        } else {
            editView.findViewById<LinearLayout>(R.id.layout_center)?.apply { visibility = View.VISIBLE }
            editView.findViewById<AppCompatEditText>(R.id.content)?.apply { visibility = View.GONE }
            adapter.setNewInstance(tmpList as MutableList<String>)
        }
    }
}
