/*
 * Shows the cost items of one sign record in a list, with a header holding an add button and a
 * footer showing the record's remark. The sign id, enterprise flag and the two access flags are
 * read from the arguments in initViews. Costs are requested from MessageParentVM on first
 * visibility and again on a "REFRESH_COST_LIST" event. Each CostBean emitted by getUserInfoData
 * goes through showData into showHeaderFooter. Both add buttons open CostItemActivity only when
 * AccessChecker.checkAccess returns false for the two flags.
 */
package com.zendelia.rxk.ui.main.work.sign

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.message.AccessChecker
import app.util.orEmpty
import com.customer.entity.CostBean
import com.customer.entity.CostItem
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.CostAdapter
import com.zendelia.rxk.base.LazyLoadFragment
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.util.FormatUtils
import event.EventMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CostListFragment : LazyLoadFragment<MessageParentVM>() {

    private var enterprise = false
    /**
     * Stays -1 when the argument is missing, and is passed unchanged to the list request and to
     * CostItemActivity.
     */
    private var signId = -1
    /**
     * delFlag and moveFlag are used only as the inputs to AccessChecker.checkAccess, which gates
     * both add actions.
     */
    private var delFlag =0
    private var moveFlag =0
    /**
     * The adapter is created on the first getAdapter call and then reused, also when the
     * fragment's view is recreated, because it is held by the fragment rather than by the view.
     */
    private val adapterLazy = lazy { CostAdapter() }
    override fun onViewModelReady() {
        super.onViewModelReady()
        // Each emission replaces the list and rebuilds the header and footer.
        viewModel.getUserInfoData().observe(this){data->
            showData(data)
        }
    }
    override fun createViewModel(): MessageParentVM {
        return ViewModelProvider(this).get(MessageParentVM::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        // Other tags are ignored; the refetch uses the signId and enterprise values read in
        // initViews.
        when (eventMessage.tag) {
            "REFRESH_COST_LIST"->{
                viewModel.requestGetCostList(signId,enterprise)
            }
        }
    }
    override fun initViews() {
        // With no arguments the fields keep their defaults of -1, false, 0 and 0.
        arguments?.let {
            signId=it.getInt("SIGN_ID", -1)
            enterprise=it.getBoolean("ENTERPRISE", false)
            delFlag=it.getInt("DEL_FLAG", 0)
            moveFlag=it.getInt("MOVE_FLAG", 0)

        }
        initRecycler()
    }


    private fun getAdapter(): CostAdapter {
        return adapterLazy.value
    }
    /**
     * Pull-to-refresh and load-more are turned off, so the user cannot start them from this
     * layout.
     */
    private fun initRecycler() {
        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).setEnableRefresh(false)
        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).setEnableLoadMore(false)
        (findCachedView(R.id.recyclerView) as RecyclerView).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        (findCachedView(R.id.recyclerView) as RecyclerView).adapter = getAdapter()
        // The empty view is set before any data arrives, and the listener on its tv_add_empty
        // button is attached only once, here.
        getAdapter().setEmptyView(R.layout.layout_data_empty)
        // The safe calls skip the listener if there is no empty layout or it has no tv_add_empty
        // view.
        getAdapter().emptyLayout?.findViewById<TextView>(R.id.tv_add_empty)?.setOnClickListener {
            onEmptyAddClick(it)
        }
    }
    private fun onEmptyAddClick(view: View) {
        // When AccessChecker.checkAccess returns true for these flags, the add screen is not opened.
        if (AccessChecker.checkAccess(delFlag,moveFlag)){
            return
        }
        CostItemActivity.Launcher.start(requireContext(),enterprise,signId)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showHeaderFooter(itemDatas: List<CostItem>, remark:String) {
        // setList replaces every item, so a refetch does not append to old data.
        getAdapter().setList(itemDatas)
        // 注入footer
        val footer = LayoutInflater.from(activity).inflate(R.layout.layout_footer_cost, null)
        footer.findViewById<TextView>(R.id.tv_footer).text = FormatUtils.orDash(remark)

        // 注入header
        val header = LayoutInflater.from(activity).inflate(R.layout.layout_header_cost, null)
        header.findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            onHeaderAddClick(it)
        }
        // Old views are removed and the new ones added only when the list has items, which leaves
        // one header and one footer. With an empty list the newly inflated views are discarded and
        // the adapter's current header and footer are left as they are.
        if (itemDatas.isNotEmpty()) {
            getAdapter().removeAllHeaderView()
            getAdapter().removeAllFooterView()
            getAdapter().addHeaderView(header)
            getAdapter().addFooterView(footer)
        }

    }
    /**
     * Uses the same access gate and the same launch as onEmptyAddClick.
     */
    private fun onHeaderAddClick(view: View) {
        if (AccessChecker.checkAccess(delFlag,moveFlag)){
            return
        }
        CostItemActivity.Launcher.start(requireContext(),enterprise,signId)

    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        viewModel.requestGetCostList(signId,enterprise)

    }
    /**
     * A null bean or a null costList becomes an empty list. A null remark becomes an empty string
     * before FormatUtils.orDash.
     */
    private fun showData(data: CostBean?) {
        val costList = data?.costList ?: arrayListOf()
        showHeaderFooter(costList, data?.remark.orEmpty())
    }
    companion object {
        /**
         * These keys must match the ones read in initViews, or the fragment falls back to the
         * defaults.
         */
        fun newInstance(signId: Int, enterprise:Boolean, delFlag: Int, moveFlag: Int)=
            CostListFragment().apply {
                arguments = Bundle().apply {
                    putInt("SIGN_ID", signId)
                    putBoolean("ENTERPRISE", enterprise)
                    putInt("DEL_FLAG",delFlag)
                    putInt("MOVE_FLAG",moveFlag)
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cost_list
    }

    override fun usesEventBus(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
    /**
     * Clearing the cache stops views from a destroyed layout being returned after the view is
     * recreated.
     */
    override fun clearViews() {
        viewCache.clear()
    }
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Returns the cached view if there is one. Otherwise it looks the id up in the current view
     * and caches only a non-null result. It returns null while the fragment has no view.
     */
    fun findCachedView(resId: Int): View? {
        return viewCache[resId] ?: view?.findViewById<View>(resId)?.also {
            viewCache[resId] = it
        }
    }


}
