/*
 * Lets the user choose between an ordinary SIM call and a SIP call, plus a line for SIP, and
 * passes the choice to the onConfirm callback. The CallTypeBean comes from the arguments that
 * newInstance stores. initView(bundle) uses it to decide whether the SIP row appears, which call
 * type starts selected and which line is pre-marked. The shared state is the selected state of the
 * two choose images and the selected flags on the SipLineBean objects in lineAdapter. Row taps
 * change the images through updateCallTypeViews, line taps change the flags, and Save reads both.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.dpToPx
import app.util.setOnClickDebounced
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.LineAdapter
import com.zendelia.rxk.base.BaseDialogFragment
import com.customer.entity.CallTypeBean
import com.customer.entity.SipLineBean
import com.zendelia.rxk.widget.MaxHeightRecyclerView

class CallTypeDialog : BaseDialogFragment(),OnItemClickListener {

    /**
     * Receives whether SIP was chosen and the marked line; the line is null for a SIM call and can
     * also be null for SIP when no line is marked.
     */
    private var onConfirm: ((Boolean, SipLineBean?) -> Unit)? = null

    /**
     * Null when the dialog was not built through newInstance; initView(bundle) then hides the SIP
     * row and starts on SIM.
     */
    private val callType: CallTypeBean? by lazy {
        arguments?.getSerializable("callType") as? CallTypeBean
    }

    companion object {
        fun newInstance(callType: CallTypeBean): CallTypeDialog {
            val dialog = CallTypeDialog()
            val args = Bundle().apply {
                putSerializable("callType", callType)
            }
            dialog.arguments = args

            return dialog
        }
    }

    private val lineAdapter by lazy { LineAdapter() }

    private var selectedLineId: String? = null

    fun setOnConfirm(onConfirm: ((Boolean, SipLineBean?) -> Unit)?) : CallTypeDialog {
        this.onConfirm = onConfirm

        return this
    }


    override fun getLayoutId2(): Int {
        return 2131558581
    }

    override fun initViews(): Boolean {
        return true
    }

    override fun initData(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()

        requireView().apply {
            // 普通通话
            findViewById<LinearLayout>(R.id.simCallLayout).setOnClickDebounced {
                updateCallTypeViews(false, true)
            }

            // SIP 通话选择
            findViewById<ConstraintLayout>(R.id.sipCallLayout).setOnClickDebounced {
                updateCallTypeViews(true, true)
            }

            // 取消
            findViewById<TextView>(R.id.cancelText).setOnClickDebounced {
                dismissDialog()
            }

            // 保存
            findViewById<TextView>(R.id.saveText).setOnClickDebounced {
                val sipCallLayout = findViewById<ConstraintLayout>(R.id.sipCallLayout)
                // A hidden SIP row counts as a SIM call even if its choose image kept a selected
                // state.
                val sipVisible = sipCallLayout.visibility == View.VISIBLE
                val isSipSelected = if (sipVisible) {
                    findViewById<ImageView>(R.id.sipCallChooseImage).isSelected
                } else {
                    false
                }

                val selectedLine = if (isSipSelected) {
                    // Takes the first bean flagged selected; if none is flagged the callback gets
                    // true with a null line.
                    lineAdapter.data.firstOrNull { it.selected }
                } else {
                    null
                }

                onConfirm?.invoke(isSipSelected, selectedLine)
                dismissDialog()
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        // Example: seatSwitch true and organCallTypes containing "2" shows the SIP row; then
        // staffDefaultCallType 1 starts on SIM and 2 starts on SIP.
        val showSipOption = callType?.callWayBean?.seatSwitch == true &&
                callType?.callWayBean?.organCallTypes?.contains("2") == true

        if (showSipOption) {
            requireView().findViewById<ConstraintLayout>(R.id.sipCallLayout).visibility = View.VISIBLE

            val useSipCall = callType?.callWayBean?.staffDefaultCallType == 2
            updateCallTypeViews(useSipCall, false)

            setupLineList()
        } else {
            // 隐藏SIP呼叫选项，使用普通呼叫
            requireView().findViewById<ConstraintLayout>(R.id.sipCallLayout).visibility = View.GONE

            updateCallTypeViews(false, false)
        }
    }


    private fun setupLineList() {
        requireView().findViewById<MaxHeightRecyclerView>(R.id.lineRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = lineAdapter
        }

        selectedLineId = callType?.lineBean?.defaultLineId
        val lineList = callType?.lineBean?.lineList

        // Flags are rewritten only when both the default id and the list are non-empty, each line
        // marked just if its lineId matches; otherwise the beans keep the flags they arrived with.
        if (!selectedLineId.isNullOrEmpty() && !lineList.isNullOrEmpty()) {
            lineList.forEach { line ->
                line.selected = line.lineId == selectedLineId
            }
        }

        lineAdapter.setNewInstance(lineList as MutableList<SipLineBean>?)
        lineAdapter.setOnItemClickListener(this)
    }

    /**
     * Copies one choice onto both rows' image and default-text views; with notify true it also
     * clears every line mark, so tapping either row drops any chosen line, while onItemClick
     * passes false to keep the line just tapped.
     */
    private fun updateCallTypeViews(selectSip: Boolean, notify: Boolean) {
        requireView().apply {
            findViewById<ImageView>(R.id.simCallChooseImage).isSelected = !selectSip

            findViewById<TextView>(R.id.simCallDefText).visibility =
                if (!selectSip) View.VISIBLE else View.GONE

            findViewById<ImageView>(R.id.sipCallChooseImage).isSelected = selectSip

            findViewById<TextView>(R.id.sipCallDefText).visibility =
                if (selectSip) View.VISIBLE else View.GONE
        }

        if (notify) {
            val list = lineAdapter.data
            list.forEach {
                it.selected = false
            }
            lineAdapter.notifyDataSetChanged()
        }
    }

    override fun getDialogWidth(): Int {
        // Screen width less whatever dpToPx returns for 60; if that is 180 px on a 1080 px wide
        // screen, the dialog is 900 px wide.
        return resources.displayMetrics.widthPixels - dpToPx(60)
    }

    override fun getDialogHeight(): Int {
        return -2
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val item = adapter.getItem(position) as? SipLineBean

        // Clearing runs over callType's list, whose beans setupLineList gave to the adapter, and
        // the tapped bean is then flipped, so tapping an already marked line leaves no line
        // marked.
        val isChecked = item != null && item.selected

        // 取消其他选中
        callType?.lineBean?.lineList?.forEach { line ->
            line.selected = false
        }
        item?.selected = !isChecked

        lineAdapter.notifyDataSetChanged()

        // Picking a line also moves the rows to SIP without clearing the new mark.
        updateCallTypeViews(true, false)
    }
}
