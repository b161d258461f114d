/*
 * Shows a read-only list of approval history entries handed over by the launching screen. initView
 * reads the serialized list and a head image string from the intent, then setupRecyclerView builds
 * the list. The first use of binding inflates the layout and makes it the content view. initData
 * registers this activity as the adapter's item click listener, and the click handler takes no
 * action.
 */
package com.zendelia.rxk.ui.main.message.activity

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.OperationLogAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityAssistRecordBinding
import com.customer.entity.TeamHistoryField
import com.zendelia.rxk.ui.main.message.viewmodel.ToDoViewModel
import app.decoration.DividerDecoration
import com.chad.library.adapter.base.listener.OnItemClickListener

class AssistRecordActivity : BaseVmActivity<ToDoViewModel>(), OnItemClickListener {

    /**
     * Filled once in initView from the "approvalHistory" extra and given to the adapter as its
     * data.
     */
    private var historyList: ArrayList<TeamHistoryField>? = null
    private var headImage: String? = ""

    // Inflates the binding by reflection, sets it as content view and attaches the lifecycle owner
    private val binding by lazy {
        val viewBinding = ActivityAssistRecordBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityAssistRecordBinding
        setContentView(viewBinding.root)
        val owner: Any = viewBinding
        if (owner is ViewDataBinding) {
            owner.lifecycleOwner = this
        }
        viewBinding
    }
    private val adapter by lazy { OperationLogAdapter() }

    override fun initData() {
        super.initData()
        adapter.setOnItemClickListener(this)
    }

    override fun initView(contentView: View) {
        // The cast to a non-null list type needs the extra to be present; a missing extra makes
        // the cast throw.
        historyList =
            intent.getSerializableExtra("approvalHistory") as ArrayList<TeamHistoryField>
        headImage = intent.getStringExtra("headImg")

        // Runs after historyList is assigned, so the adapter receives the list rather than null.
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // This first use of binding runs its lazy block, which inflates the layout and sets the
        // content view.
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.addItemDecoration(
            DividerDecoration(
                2131100051,
                8f,
                0f
            )
        )
        binding.recyclerView.adapter = adapter
        adapter.setNewInstance(historyList)
    }

    override fun getLayoutId(): Int {
        return 2131558435
    }

    override fun useLightStatusBar(): Boolean {
        return true
    }

    override fun isStatusBarColored(): Boolean {
        return true
    }

    override fun getViewModelClass(): Class<ToDoViewModel> {
        return ToDoViewModel::class.java
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

}
