/*
 * Lists tag categories of one kind, plain or enterprise, set by the argument that newInstance
 * stores. Each load asks the view model for that kind, and the list that comes back through
 * itemList has all tag selections cleared before display. Row buttons toggle, delete or call
 * updateDirection on a category, or open its edit screen. Each feedbackMessage is toasted and
 * followed by a reload, and so is a matching EventBus tag update.
 */
package com.zendelia.rxk.ui.main.work.config

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.dialog.DialogBuilder
import com.customer.entity.TagCategory
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.BaseListFragment
import com.zendelia.rxk.ui.main.work.adapter.CustomerSummaryAdapter
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.DialogUtils
import app.decoration.SpaceItemDecoration
import event.EventMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description: 标签分组列表
 */
class CustomerTagListFragment : BaseListFragment<MessageParentVM, TagCategory>() {
    /**
     * Read once from the arguments. It is false when there are no arguments or no "enterprise"
     * key, so a fragment not built through newInstance shows plain tags.
     */
    private val enterpriseArg: Boolean by lazy {
        arguments?.getBoolean("enterprise", false) ?: false
    }
    /**
     * Evaluated once, on first use, from the VIP check, and the adapter receives this cached
     * value.
     */
    private val enableFlag: Boolean by lazy {
        CallPermissions.isVipUser()
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.feedbackMessage.observe(this) {
            ToastUtils.showShort(it)
            //刷新列表
            this.triggerRefresh()
        }
        // Resets selected on every tag of every category so no earlier selection shows in the new
        // list. A null list skips the reset and still goes to showListResult.
        viewModel.itemList.observe(this) {
            //清除所有的选中标记
            it?.run {
                forEach { category ->
                    category.tagList.run {
                        forEach { category ->
                            category.selected = false
                        }
                    }
                }
            }
            this.showListResult(it)
        }
    }

    override fun createItemDecorations(): List<SpaceItemDecoration> {
        return listOf(SpaceItemDecoration(8, 8, true, true))
    }

    override fun createAdapter(): CustomerSummaryAdapter {
        return CustomerSummaryAdapter(enableFlag)
    }

    /**
     * The page number is not used. Every load makes the same call with only the enterprise flag.
     */
    override fun loadData(pageNum: Int) {
        viewModel.updatePcEvoke(enterpriseArg)
    }

    override fun createViewModel(): MessageParentVM {
        return ViewModelProvider(this).get(MessageParentVM::class.java)
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(msg: EventMessage) {
        // Code 1 means enterprise tags and any other code means plain tags. Only a fragment
        // showing that kind reloads; for example, code 0 refreshes the fragment whose
        // enterpriseArg is false.
        if (msg.key == "PARAM_CONFIG_TAG_UPDATE") {
            /**
             * Code 0 代表标签，1代表企业标签
             */
            val code = msg.code == 1
            if (code == enterpriseArg) {
                //刷新列表
                this.triggerRefresh()
            }

        }
    }



    override fun onItemChildClick(item: TagCategory, view: View, position: Int) {
        val id = item.id
        when (view.id) {
            R.id.ivEdit -> {
                // Flips the current state: enable 1 gives 0 (disable), and 0 gives 1 (enable).
                val enableStatus = 1 - item.enable
                //在禁用状态下，给出提示
                if (enableStatus == 0) {
                    // Disabling waits for confirmation in a dialog, while enabling is sent at
                    // once.
                    DialogBuilder()
                        .setTitle("提示")
                        .setContent("禁用标签组后，相关页面将不会再显示此标签组下的所有标签，确认禁用吗？历史数据不受影响")
                        .setConfirmText("确定") {
                            viewModel.updateTagStatus(enterpriseArg, id, enableStatus)
                        }
                        .showDialog(childFragmentManager)
                } else {
                    viewModel.updateTagStatus(enterpriseArg, id, enableStatus)
                }
            }

            R.id.ivMore -> {
                // ivMore and ivAdd make the same call with the id as a string, differing only in
                // the last flag, which is true here and false for ivAdd.
                viewModel.updateDirection(enterpriseArg, id.toString(), true)
            }

            R.id.ivAdd -> {
                viewModel.updateDirection(enterpriseArg, id.toString(), false)
            }

            R.id.ivDelete -> {
                // The delete request is sent only from the dialog's positive button.
                DialogUtils.createDialog(
                    requireContext(),
                    message = "删除该标签分组，是否继续？",
                    positiveBtnName = "确定",
                    listener = { _ ->
                        viewModel.deleteTag(enterpriseArg, id.toString())
                    }
                )
            }

            R.id.ivCollapse -> {
                CustomerTagEditActivity.start(
                    requireContext(), enterpriseArg, item
                )
            }

        }
    }

    companion object Factory {
        /**
         * Stores the flag under the "enterprise" key that enterpriseArg reads.
         */
        fun newInstance(enterprise: Boolean): CustomerTagListFragment {
            val bundle = Bundle()
            bundle.putBoolean("enterprise", enterprise)
            return CustomerTagListFragment().apply {
                arguments = bundle
            }
        }
    }
}
