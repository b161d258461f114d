/*
 * Shows a bottom sheet that lists one row per SimInfo, labelled with its carrier name, for calling
 * the number given to setPhone. Callers chain the setters, each of which returns the dialog,
 * before the view is built, because phone and items are read only when the views bind. Tapping a
 * row passes that SimInfo to the selection callback, and tapping cancel runs the cancel callback;
 * both then dismiss.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.customer.entity.SimInfo
import kotlinx.android.synthetic.main.dialog_call_phone.*
import app.util.dpToPx
import app.util.setOnClickDebounced

class CallPhoneDialog : BaseDialogFragment() {

    private var onItemSelected: ((SimInfo) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    private var phone: String = ""

    private var items: ArrayList<SimInfo> = arrayListOf()

    override fun initView() {
        super.initView()
        adapter.setOnItemClickListener { _, _, position ->
            onItemSelected?.invoke(adapter.data[position])
            dismiss()
        }
        tv_cancel.setOnClickDebounced(click = {
            onCancel?.invoke()
            dismiss()
        })
    }

    fun setOnItemSelected(listener: ((SimInfo) -> Unit)?): CallPhoneDialog {
        onItemSelected = listener
        return this
    }

    fun setOnCancel(callback: (() -> Unit)?): CallPhoneDialog {
        onCancel = callback
        return this
    }

    fun setPhone(phone: String): CallPhoneDialog {
        this.phone = phone
        return this
    }

    fun setItems(info: ArrayList<SimInfo>): CallPhoneDialog {
        items = info
        return this
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_phone.text = "呼叫 $phone"
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setList(items)
    }

    override fun getGravity() = Gravity.BOTTOM

    /**
     * The dialog is the screen width minus 20dp; if 20dp converts to 60px, a 1080px screen gives a
     * 1020px dialog.
     */
    override fun getDialogWidth() = resources.displayMetrics.widthPixels - 20.dpToPx()

    override fun getLayoutId() = R.layout.dialog_call_phone

    override fun initViews() = false

    private class CarrierAdapter : BaseQuickAdapter<SimInfo, BaseViewHolder>(
        R.layout.item_car_phone
    ) {
        init {
            addChildClickViewIds(R.id.itemLayout)
        }

        override fun convert(holder: BaseViewHolder, item: SimInfo) {
            // The divider is hidden only on the last row, and the checked icon shows only on the
            // first row, whichever row is tapped.
            holder.setText(R.id.carTypeTv, item.mCarrierName)
                .setGone(R.id.line, data.size - 1 == holder.layoutPosition)
                .setImageResource(
                    R.id.startIv,
                    if (holder.layoutPosition == 0) R.drawable.ic_check_on else R.drawable.ic_check_off
                )
        }
    }

    private val adapter by lazy { CarrierAdapter() }
}
