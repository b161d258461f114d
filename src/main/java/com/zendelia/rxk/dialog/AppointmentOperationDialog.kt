/*
 * A bottom-anchored dialog as wide as the screen that shows a horizontal row of icon-and-label
 * actions. Callers chain addOperation calls before showing it. initView binds the accumulated
 * operations to the adapter. Tapping an entry runs that entry's listener and then dismisses the
 * dialog. The operations list is the single data source that the dialog, the adapter and the click
 * handler all index into.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import app.decoration.SpaceItemDecoration
import app.util.dpToPx
import app.util.setOnClickDebounced

open class AppointmentOperationDialog : BaseDialogFragment() {
    /**
     * The same list object is handed to the adapter at construction and again via setNewInstance,
     * so entries appended here are what the rows display.
     */
    private val operations = mutableListOf<AppointmentOperation>()
    private val adapter = OperationAdapter(operations)

    /**
     * Binds each operation's icon resource and description into the item layout; the row count
     * equals the size of the operations list.
     */
    class OperationAdapter(appointmentOperations: MutableList<AppointmentOperation>) :
        BaseQuickAdapter<AppointmentOperation, BaseViewHolder>(
            R.layout.operation_item_layout,
            appointmentOperations
        ) {
        override fun convert(holder: BaseViewHolder, item: AppointmentOperation) {
            holder.setImageResource(com.luck.picture.lib.R.id.image, item.iconRes)
            holder.setText(com.luck.picture.lib.R.id.text, item.desc)
        }
    }

    /**
     * Plain holder for one action; the listener is nullable, so an entry without one only closes
     * the dialog when tapped.
     */
    class AppointmentOperation(
        val desc: String = "",
        val iconRes: Int = -1,
        val clickListener: View.OnClickListener? = null
    )

    /**
     * Returns this so calls chain; nothing is deduplicated, so adding the same description twice
     * shows two entries.
     */
    fun addOperation(
        desc: String,
        iconRes: Int,
        click: View.OnClickListener
    ): AppointmentOperationDialog {
        operations.add(AppointmentOperation(desc, iconRes, click))
        return this
    }

    override fun getDialogWidth(): Int {
        // Width is the full display width in pixels, so the row of actions spans the screen.
        return resources.displayMetrics.widthPixels
    }

    override fun getLayoutId2(): Int = R.layout.appointer_operation_dialog_layout

    override fun getHostActivity(): Int = 2131951860

    override fun initViews(): Boolean = false

    override fun initData(): Boolean = true

    override fun initView(bundle: Bundle?) {
        requireView().findViewById<TextView>(R.id.cancelText)
            .setOnClickDebounced { dismissDialog() }
        requireView().findViewById<RecyclerView>(R.id.operationRecyclerView)
            .layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.operationRecyclerView)
            .addItemDecoration(SpaceItemDecoration(32.dpToPx(), 0))
        // Re-points the adapter at the shared list so the adapter data and the positions used in
        // the click handler always refer to the same entries.
        adapter.setNewInstance(operations)
        requireView().findViewById<RecyclerView>(R.id.operationRecyclerView)
            .adapter = adapter
        // The position indexes the shared operations list; the entry's listener runs first and the
        // dialog is dismissed afterwards, whether or not a listener was set.
        adapter.setOnItemClickListener { adapter, view, position ->
            (operations[position].clickListener)?.onClick(view)
            dismiss()
        }
    }

    override fun usesEventBus(): Int = -2

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
