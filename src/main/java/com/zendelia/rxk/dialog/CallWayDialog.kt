/*
 * Shows a centered dialog where the user picks how to place a call, either through a SIP seat line
 * chosen from a list or locally, and turns recording on or off. newInstance stores the CallWayBean
 * and an optional LineConfig in the arguments. initView(Bundle?) reads them, marks a default line,
 * fills the adapter and applies the bean's defaults through applyCallWay and showCallType. The
 * tabs, list clicks and record button all write the shared selectedLine and recording fields, and
 * confirm hands both to the setOnConfirm callback as a Pair.
 */
package com.zendelia.rxk.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import app.util.dpToPx
import app.util.setLeftDrawable
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.customer.entity.CallWayBean
import com.customer.entity.LineConfig
import com.customer.entity.SipLineBean
import com.zendelia.rxk.widget.layoutmanager.FixedLinearLayoutManager
import com.zendelia.rxk.util.ResourceUtils
import kotlinx.android.synthetic.main.dialog_add_call_config.*

class CallWayDialog : BaseDialogFragment() {

    // Receives the chosen line, or null in local mode, together with the recording flag, but only
    // once confirm passes its check.
    private var onConfirm: ((Pair<SipLineBean?, Boolean?>) -> Unit)? = null
    private var onCancelListener2: View.OnClickListener? = null

    private var bean: CallWayBean? = null

    // The line that confirm reports; it follows list clicks in SIP mode and is cleared by
    // showCallType(false).
    private var selectedLine: SipLineBean? = null

    private var recording = false

    // Null when newInstance got no LineConfig, in which case no line is preselected and
    // selectedLine stays null.
    private val line by lazy {
        arguments?.getSerializable("line") as? LineConfig
    }

    private val adapter by lazy {
        // Each row shows the line name and one of two check images chosen by the item's selected
        // flag, so a flag change only shows after a notify.
        object : BaseQuickAdapter<SipLineBean, BaseViewHolder>(2131558776) {
            override fun convert(holder: BaseViewHolder, item: SipLineBean) {
                holder.setText(R.id.tv_line, item.lineName)
                    .setImageResource(
                        R.id.cb_selected, if (item.selected) 2131689482
                        else 2131689481
                    )
            }
        }
    }

    // For example, on a 1080 px wide screen where 1 dp is 3 px, the dialog is 1080 − 192 = 888 px
    // wide.
    override fun getDialogWidth() = resources.displayMetrics.widthPixels - dpToPx(64)

    override fun getLayoutId2() = 2131558582

    override fun initViews() = false

    override fun initData() = false

    override fun getGravity() = Gravity.CENTER

    override fun initView() {
        super.initView()

        // The list is visible only in SIP mode, so confirm is blocked only when SIP is chosen with
        // no line; in local mode the null selectedLine is passed on as is.
        confirmText.setOnClickListener { view ->

            if (selectedLine == null && recyclerView.visibility == View.VISIBLE) {
                ToastUtils.showShort("请先绑定坐席")
                return@setOnClickListener
            }

            onConfirm?.invoke(Pair(selectedLine, recording))
            dismissDialog()
        }

        cancelText.setOnClickListener { view ->
            onCancelListener2?.onClick(view)
            dismissDialog()
        }

        layout_sip.setOnClickDebounced {
            showCallType(true)
        }
        layout_local.setOnClickDebounced {
            showCallType(false)
        }
        // The icon is set from the old state before the flip, which gives the same state-to-image
        // pairing as updateRecordIcon.
        iv_record.setOnClickDebounced {
            if (recording) iv_record.setImageResource(2131689787)
            else iv_record.setImageResource(2131689788)

            recording = !recording
        }
        adapter.setOnItemClickListener { _, _, position: Int ->
            val item = this.adapter.getItem(position)

            this.adapter.data.forEach {
                it.selected = false
            }

            // All flags were just cleared, so this toggle always ends true, and tapping the
            // already chosen line keeps it chosen.
            item.selected = !item.selected
            selectedLine = item
            // A full refresh is needed because rows elsewhere in the list lost their flag and must
            // redraw too.
            this.adapter.notifyDataSetChanged()

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Expects DATA_BEAN, which newInstance always stores; the non-null cast throws if it is
        // absent.
        bean = arguments?.getSerializable("DATA_BEAN") as CallWayBean

        layoutCallType.radius = dpToPx(10)
        recyclerView.layoutManager = FixedLinearLayoutManager(requireContext(), 3)


        // Marks only the line whose id equals defaultLineId; with no match the first line is
        // chosen instead, and an empty list leaves selectedLine null.
        val defLineId = line?.defaultLineId
        line?.lineList?.forEach {
            if (it.lineId == defLineId)
                it.selected = true
            else
                it.selected = false
        }

        if (line?.lineList?.find { it.selected } == null) {
            line?.lineList?.firstOrNull()?.selected = true
        }
        selectedLine = line?.lineList?.find { it.selected }

        // The safe cast yields null when line is absent or its list is not a MutableList.
        adapter.setNewInstance(line?.lineList as? MutableList<SipLineBean>)
        recyclerView.adapter = adapter

        // Runs after the adapter has its data, so that showCallType(true) can find the preselected
        // line.
        applyCallWay()
    }

    private fun applyCallWay() {
        // A popWindow of 1 starts with recording on; any other value starts it off.
        bean?.let { data ->
            recording = data.popWindow == 1
            updateRecordIcon()

            // 根据 seatSwitch + staffDefaultCallType 决定默认显示
            if (data.seatSwitch) {
                val defaultType = if (data.staffDefaultCallType == 2) {
                    2 // 坐席
                } else {
                    1 // 本机
                }
                showCallType(defaultType == 2)
            } else {
                // 坐席未开启 => 强制显示本机外呼方式
                layout_sip.visibility = View.GONE
                showCallType(false) //只剩下本机选择
            }
        }
    }

    private fun updateRecordIcon() {
        if (recording) {
            iv_record.setImageResource(2131689788)
        } else {
            iv_record.setImageResource(2131689787)
        }

    }

    // Switches the highlighted tab and the list's visibility. Choosing SIP re-reads the selected
    // row from the adapter, while choosing local clears selectedLine so that confirm reports no
    // line.
    private fun showCallType(isSip: Boolean) {
        if (isSip) {
            selectedLine = adapter.data.find { it.selected }
            layout_sip.setBackgroundColor(ResourceUtils.getColor(2131099737))
            tv_sip.setTextColor(ResourceUtils.getColor(com.lljjcoder.style.citypickerview.R.color.white))
            tv_sip.setLeftDrawable(ResourceUtils.getDrawable(2131689757))
            layout_local.setBackgroundColor(Color.TRANSPARENT)
            tv_local.setTextColor(ResourceUtils.getColor(2131099739))
            tv_local.setLeftDrawable(ResourceUtils.getDrawable(2131689720))
            recyclerView.visibility = View.VISIBLE
        } else {
            layout_sip.setBackgroundColor(Color.TRANSPARENT)
            tv_sip.setTextColor(ResourceUtils.getColor(2131099739))
            tv_sip.setLeftDrawable(ResourceUtils.getDrawable(2131689756))
            layout_local.setBackgroundColor(ResourceUtils.getColor(2131099737))
            tv_local.setTextColor(ResourceUtils.getColor(com.lljjcoder.style.citypickerview.R.color.white))
            tv_local.setLeftDrawable(ResourceUtils.getDrawable(2131689721))
            recyclerView.visibility = View.GONE
            selectedLine = null
        }
    }

    fun setCancelListener(cancelListener: View.OnClickListener?): CallWayDialog {
        this.onCancelListener2 = cancelListener
        return this
    }

    fun setOnConfirm(onConfirm: ((Pair<SipLineBean?, Boolean?>) -> Unit)?): CallWayDialog {
        this.onConfirm = onConfirm
        return this
    }

    companion object factory {
        /**
         * The bean is always stored, but the line key is added only for a non-null LineConfig;
         * otherwise the lazy line property reads null.
         */
        fun newInstance(bean: CallWayBean, line: LineConfig?): CallWayDialog {
            val dialog = CallWayDialog()

            val args = Bundle()
            args.putSerializable("DATA_BEAN", bean)
            line?.run {
                args.putSerializable(
                    "line", line
                )
            }
            dialog.setArguments(args)

            return dialog
        }
    }
}
