/*
 * Lets the user edit up to ten cost items and a remark for the record identified by the sign id,
 * then submits them. The launcher puts the sign id and enterprise flag into the intent, and both
 * are read back when the screen starts. initView loads the existing list, and onViewModelReady
 * fills the adapter and the remark field from it. submit sends the non-blank items as JSON
 * together with the remark. Any emission of the operation result counts as success: it posts a
 * refresh event and closes the screen.
 */
package com.zendelia.rxk.ui.main.work.sign

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.orEmpty
import event.EventMessage
import com.blankj.utilcode.util.GsonUtils
import com.customer.entity.CostItem
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.CostItemAdapter
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.util.SpacingItemDecoration
import com.zendelia.rxk.util.showToast
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_cost_item.*

/**
 * 费用项目
 */
class CostItemActivity : BaseVmActivity<MessageParentVM>() {

    companion object Launcher {
        /**
         * The extra keys must match the ones read in enterpriseFlag and initView.
         */
        fun start(context: Context, enterprise: Boolean, signId: Int) {
            val starter =
                Intent(context, CostItemActivity::class.java).putExtra("SIGN_ID", signId)
                    .putExtra("ENTERPRISE", enterprise)
            context.startActivity(starter)
        }
    }

    // Lazy, so the intent is only read on first use and not while the activity is being
    // constructed.
    private val enterpriseFlag by lazy { intent.getBooleanExtra("ENTERPRISE", false) }

    private fun isEnterprise() = enterpriseFlag

    override fun getViewModelClass() = MessageParentVM::class.java

    // Stays -1 if the extra is absent, and that value is passed unchanged to both requests.
    private var signId = -1
    private val adapter = CostItemAdapter()

    override fun getLayoutId() = R.layout.activity_cost_item

    fun showTitleBar() = true

    fun showBackButton() = true

    override fun initView(contentView: View) {
        signId = intent.getIntExtra("SIGN_ID", -1)
        recyclerView.addItemDecoration(SpacingItemDecoration(8f))
        recyclerView.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        recyclerView.adapter = adapter
        // Only registered child ids reach the click listener below.
        adapter.addChildClickViewIds(R.id.tv_delete)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_delete) {
                // This only removes the row locally; the server sees the change only on submit.
                adapter.removeAt(position)
            }
        }
        viewModel.requestGetCostList(signId, isEnterprise())
    }

    override fun initData() {
        super.initData()
        tv_add_cost.setOnClickListener {
            // With ten rows present, a further add is refused; deleting a row frees a slot.
            if (adapter.data.size >= 10) {
                showToast("最多只能添加十项")
                return@setOnClickListener
            }
            // New rows start with a blank cost term, so submit drops them unless they are filled
            // in.
            adapter.addData(CostItem("", null, null))
        }
        bt_right.setOnClickListener { submit() }
    }

    private fun submit() {
        // Only items with a non-blank cost term are submitted
        val list = adapter.data.filter { it.costTerm.isBlank().not() }
        val jsonStr = GsonUtils.toJson(list)
        viewModel.requestOperationCost(signId, jsonStr, findViewById<EditText>(R.id.ed_remake).text.toString(), isEnterprise())
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.getUserInfoData().observe(this) {
            // Null results are ignored, so the current list and remark stay as they are.
            it ?: return@observe
            adapter.setList(it.costList)
            findViewById<EditText>(R.id.ed_remake).setText(it.remark.orEmpty())
        }
        viewModel.getOperationResult2().observe(this) {
            showToast("操作成功")
            val msg = EventMessage()
            msg.tag = "REFRESH_COST_LIST"
            // Posted before finish so that listening screens reload their cost lists.
            EventBus.getDefault().post(msg)
            finish()
        }
    }

}
