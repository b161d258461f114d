/*
 * Shows a bottom-sheet dialog that moves open-sea customers from one sea to a chosen target sea.
 * It moves either the whole sea or only the customer ids passed in. newInstance packs the source
 * sea and optional id list into arguments, which lazy fields read back. The seaText row opens
 * SearchableSelectDialog to fill targetSeaId, and the confirm button sends everything to
 * MessageParentVM.transferSeaCustomer. When the view model's transfer flag emits, the observer
 * shows a toast, posts an EventBus message of type "EVENT_OPEN_SEA_TRANSFER" and closes the
 * dialog.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import event.EventMessage
import app.util.appendColoredText
import app.util.orDefault
import app.util.setHtml
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmDialogFragment
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.util.OrderPermissions
import org.greenrobot.eventbus.EventBus

class SeaTransferDialog : BaseVmDialogFragment<MessageParentVM>() {

    override fun getLayoutId2(): Int = R.layout.dialog_sea_transfer
    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
    override fun createViewModel(): MessageParentVM {
        // ViewModelProvider(this) scopes the view model to this dialog fragment, so the transfer
        // flag observed below belongs to this dialog's own instance.
        return ViewModelProvider(this)[MessageParentVM::class.java]
    }

    override fun initViews(): Boolean = false
    override fun initData(): Boolean = false

    private val enterprise: Boolean by lazy {
        // The lazy fields read arguments on first use, so they must not be touched before
        // newInstance has set the Bundle.
        arguments?.getBoolean(KEY_ENTERPRISE) ?: false
    }
    private val oldSeaId: Int? by lazy {
        // Bundle.getInt returns 0 for a missing key, so this is null only when the fragment has no
        // arguments at all, never because the key is absent.
        arguments?.getInt(KEY_OLD_SEA_ID)
    }
    private val oldSeaSize: Int? by lazy {
        arguments?.getInt(KEY_OLD_SEA_SIZE)
    }
    private val orderIdList: ArrayList<Int>? by lazy {
        arguments?.getIntegerArrayList(KEY_ORDER_ID_LIST)
    }
    private val oldSeaName: String? by lazy {
        arguments?.getString(KEY_OLD_SEA_NAME)
    }

    /**
     * Set only by the selection dialog's callback; while it is null, confirm stops with a toast
     * and makes no request.
     */
    private var targetSeaId: Int? = null

    companion object {
        private const val KEY_ENTERPRISE = "enterprise"
        private const val KEY_OLD_SEA_ID = "oldSeaId"
        private const val KEY_OLD_SEA_NAME = "oldSeaName"
        private const val KEY_OLD_SEA_SIZE = "oldSeaSize"
        private const val KEY_ORDER_ID_LIST = "orderIdList"

        /**
         * Builds the dialog with its source sea and customer ids; an empty orderIdList makes
         * initView(Bundle) treat the transfer as the whole sea.
         */
        fun newInstance(
            enterprise: Boolean,
            oldSeaId: Int,
            oldSeaName: String,
            oldSeaSize: Int,
            orderIdList: ArrayList<Int>
        ): SeaTransferDialog {
            return SeaTransferDialog().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_ENTERPRISE, enterprise)
                    putInt(KEY_OLD_SEA_ID, oldSeaId)
                    putString(KEY_OLD_SEA_NAME, oldSeaName)
                    putInt(KEY_OLD_SEA_SIZE, oldSeaSize)
                    putIntegerArrayList(KEY_ORDER_ID_LIST, orderIdList)
                }
            }
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        //观察转移
        viewModel.getTransferFlag().observe(this) {
            ToastUtils.showShort("公海客户转移成功")
            val eventMessage = EventMessage()
            eventMessage.type = "EVENT_OPEN_SEA_TRANSFER"
            EventBus.getDefault().post(eventMessage)
            dismissDialog()
        }
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.seaText).setOnClickDebounced {
            // Passes the current targetSeaId so the picker can open with the previous choice
            // marked.
            val dialog = SearchableSelectDialog.newInstance(enterprise, targetSeaId, true)
                .setOnSelectListener {
                    // A null selection clears targetSeaId, but the label keeps its old text
                    // because it is only updated when content is non-null.
                    targetSeaId = it?.value
                    it?.content?.let { name ->
                        requireView().findViewById<TextView>(R.id.seaText).text = name
                    }
                }
            dialog.showDialog(childFragmentManager)
        }

        /* Checkbox 切换 */
        requireView().findViewById<TextView>(R.id.deleteCheckBox).setOnClickDebounced {
            requireView().findViewById<TextView>(R.id.deleteCheckBox).apply {
                // The TextView's selected state is used as the checkbox's checked state and is
                // read again on confirm.
                isSelected = !isSelected
            }
        }
        /* 关闭 */
        requireView().findViewById<ImageView>(R.id.closeImage).setOnClickDebounced { dismissDialog() }
        requireView().findViewById<AppCompatTextView>(R.id.cancelText).setOnClickDebounced { dismissDialog() }

        /* 确认 */
        requireView().findViewById<AppCompatTextView>(R.id.tv_sure).setOnClickDebounced {
            // Deleting the source counts only if the box is checked and visible, so a hidden box
            // always gives false even though the whole-sea branch preselects it.
            val deleteSource =
                requireView().findViewById<TextView>(R.id.deleteCheckBox).let { checkbox ->
                    checkbox.isSelected && checkbox.visibility == View.VISIBLE
                }
            val oldId = oldSeaId ?: run {
                ToastUtils.showShort("请选择原公海")
                return@setOnClickDebounced
            }
            val newId = targetSeaId ?: run {
                ToastUtils.showShort("请选择目标公海")
                return@setOnClickDebounced
            }
            // orderIdList is passed as it arrived, null or empty in the whole-sea case.
            viewModel.transferSeaCustomer(
                enterprise,
                oldId,
                newId,
                deleteSource,
                orderIdList
            )
        }
    }

    override fun initView(bundle: Bundle?) {

        //公海名称
        requireView().findViewById<TextView>(R.id.seaNameText).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.seaNameText).text =
            "公海：${oldSeaName.orDefault("-")}"

        // A null or empty list means the whole sea, e.g. oldSeaSize 40 shows a customer count of
        // 40 with the notice and the delete option; ids [5, 9, 12] show a selected count of 3 and
        // hide both.
        if (orderIdList.isNullOrEmpty()) {
            val transferCount = StringBuilder()
                .appendColoredText("客户数：")
                .appendColoredText("${oldSeaSize}", "#3490FF")
                .toString()

            requireView().findViewById<TextView>(R.id.customerCountText).setHtml(transferCount)
            requireView().findViewById<TextView>(R.id.noticeText).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.deleteCheckBox).apply {
                isSelected = true
                // The box stays selected even when permission hides it; deleteSource still ends up
                // false because it also requires visibility.
                visibility = if (OrderPermissions.canShowDeleteCheckBox()) View.VISIBLE else View.GONE
            }
        }else {
            val transferCount = StringBuilder()
                .appendColoredText("选中客户数：")
                .appendColoredText("${orderIdList?.size ?: 0}", "#3490FF")
                .toString()

            requireView().findViewById<TextView>(R.id.customerCountText).setHtml(transferCount)
            requireView().findViewById<TextView>(R.id.noticeText).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.deleteCheckBox).visibility = View.GONE
        }
    }

}
