/*
 * Side dialog for choosing a date range, either from a two-column grid of preset options or as a
 * custom start and end picked in a child date dialog. The two kinds of choice exclude each other:
 * picking a preset clears the custom times, and picking custom times clears every preset's status
 * flag. The caller seeds the state through withSelection before the view is built. On confirm, the
 * caller gets the chosen preset or the two times through onConfirm.
 */
package com.zendelia.rxk.widget.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.TextBubbleAdapter
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.dialog.DateChooseDialog
import com.customer.entity.SimpleChooseBean
import app.decoration.SpaceItemDecoration
import app.util.dpToPx
import app.util.orDefault
import app.util.setOnClickDebounced
import kotlinx.android.synthetic.main.dialog_date_range.*

@SuppressLint("NotifyDataSetChanged")
class DateRangeDialog(
    private val onConfirm: ((SimpleChooseBean?, String?, String?) -> Unit)? = null
) : BaseDialogFragment() {

    override fun getLayoutId2(): Int = R.layout.dialog_date_range
    override fun initViews(): Boolean = true
    override fun initData(): Boolean = true
    // END gravity anchors the dialog to the trailing edge of the screen.
    override fun getGravity(): Int = Gravity.END
    override fun usesEventBus(): Int = resources.displayMetrics.heightPixels
    // The width is 78% of the screen width with integer division, e.g. 1080 px gives 84240 / 100 =
    // 842 px.
    override fun getDialogWidth(): Int = resources.displayMetrics.widthPixels * 78 / 100

    private val dateAdapter by lazy {
        TextBubbleAdapter()
    }

    private var items: List<SimpleChooseBean>? = null
    private var startTime: String? = null
    private var endTime: String? = null
    // Matched against each item's value, not its position, so -1 leaves nothing flagged unless
    // some item has the value -1.
    private var selectedIndex = -1

    // This must be called before the dialog's view is created, because initView reads these fields
    // only once.
    fun withSelection(
        items: List<SimpleChooseBean>?,
        startTime: String?,
        endTime: String?,
        selectedIndex: Int
    ): DateRangeDialog {
        this.selectedIndex = selectedIndex
        this.items = items
        this.startTime = startTime
        this.endTime = endTime
        return this
    }

    override fun initView(bundle: Bundle?) {
        // —— 列表设置 ——
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView.addItemDecoration(
            SpaceItemDecoration(
                dpToPx(20),
                dpToPx(16)
            )
        )
        recyclerView.adapter = dateAdapter

        // Flags the caller's beans in place, e.g. selectedIndex 3 flags the item whose value is 3,
        // wherever it sits in the list.
        items?.forEach { it.status = it.value == selectedIndex }
        dateAdapter.setList(items)

        // The seeded times are shown only when no preset is flagged; otherwise they are cleared,
        // so a preset and a custom range never coexist.
        if (dateAdapter.data.firstOrNull { it.status } == null) {
            updateTimeText(startTime, endTime)
        } else {
            updateTimeText(null, null)
        }

        // Choosing a preset wipes the custom times and leaves exactly one item flagged.
        dateAdapter.setOnItemClickListener { adapter, _, position ->
            updateTimeText(null, null)
            dateAdapter.data.forEach { it.status = false }
            dateAdapter.data[position].status = true
            adapter.notifyDataSetChanged()
        }

        // —— 取消 / 确定 ——
        tv_cancel.setOnClickDebounced {
            // Resets both kinds of choice but keeps the dialog open.
            dateAdapter.data.forEach { it.status = false }
            dateAdapter.notifyDataSetChanged()
            updateTimeText(null, null)
        }

        tv_sure.setOnClickDebounced {
            var selected = dateAdapter.data.firstOrNull { it.status }
            // Confirming needs either a flagged preset or two non-blank times; a single time is
            // rejected with a toast.
            if (selected == null && (startTime.isNullOrBlank() || endTime.isNullOrBlank())) {
                ToastUtils.showShort("请选择日期")
                return@setOnClickDebounced
            }
            // Since each kind of choice clears the other, the callback normally gets either a
            // preset or the two times, with the rest null.
            onConfirm?.invoke(selected, startTime, endTime)
            dismiss()
        }

        tv_start_time.setOnClickDebounced { showDatePicker() }

        tv_end_time.setOnClickListener { showDatePicker() }
    }

    // Keeps the fields and both labels in step, showing null as empty text.
    private fun updateTimeText(start: String?, end: String?) {
        startTime = start
        endTime = end
        tv_start_time.text = orDefault(startTime, "")
        tv_end_time.text = orDefault(endTime, "")
    }


    private fun showDatePicker() {
        // A range picked in the child dialog drops any preset flag before the new times are
        // stored.
        val datePickerDialog = DateChooseDialog { start, end ->
            dateAdapter.data.forEach { it.status = false }
            dateAdapter.notifyDataSetChanged()
            updateTimeText(start, end)
        }

        datePickerDialog.show(childFragmentManager, "DateChooseDialog")
    }
}
