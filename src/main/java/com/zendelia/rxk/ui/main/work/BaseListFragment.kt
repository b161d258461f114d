/*
 * Fragment version of the paged list screen. initViews builds the optional panels, the
 * RecyclerView and the refresh layout, and the first load is started from onFirstVisible instead
 * of from initViews. Refresh and load-more set pageIndex and call the subclass's loadData, which
 * reports back through showListResult to replace or append rows and settle the refresh layout.
 * Views looked up by id are cached in viewCache, and the cache is emptied in onDestroyView so that
 * a recreated view is looked up fresh.
 */
package com.zendelia.rxk.ui.main.work

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.base.LazyLoadFragment
import kotlinx.android.synthetic.main.fragment_work_list.*
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * 列表 Fragment 骨架:
 *   - 顶部可选 topPanel
 *   - 中部 SmartRefreshLayout + RecyclerView + 空视图兜底
 *   - 底部可选 bottomPanel
 *
 * 子类按需覆盖:
 *   - createAdapter()   提供 RecyclerView adapter (必须)
 *   - loadData(page)    发起请求并调用 showListResult 返回列表数据
 *   - createTopView / createBottomView  可选
 *   - onItemClick / onItemChildClick    可选
 *
 * 首次可见时:
 *   - shouldRefreshOnCreate() 可控制首次进入是否自动加载; 默认 true
 */
abstract class BaseListFragment<
        VM : BaseViewModel,
        D : Any> : LazyLoadFragment<VM>(), OnRefreshLoadMoreListener,
        OnItemClickListener, OnItemChildClickListener {

    /**
     * Filled by findCachedView and emptied by clearViews, so cached views do not outlive the
     * fragment's view.
     */
    private val viewCache = mutableMapOf<Int, View>()
    var adapter: BaseQuickAdapter<D, *>? = null
        private set
    /**
     * Subclasses can read it, but only this class changes it: onRefresh resets it to 1 and
     * onLoadMore increments it. showListResult appends whenever it is above 1.
     */
    var pageIndex: Int = 1
        private set

    override fun getLayoutId(): Int = R.layout.fragment_work_list

    /**
     * onViewReady and the optional first load run after super, so subclass setup in onViewReady
     * finishes before loadData(1) is issued.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        onViewReady()
        // 首次进入按子类策略决定是否自动加载
        if (shouldRefreshOnCreate()) { triggerRefresh() }
    }

    /** 进入时是否立即发起列表请求; 默认 true */
    open fun shouldRefreshOnCreate(): Boolean = true

    /** 提供 Adapter */
    abstract fun createAdapter(): BaseQuickAdapter<D, *>

    /** 可选: 顶部区域 */
    open fun createTopView(inflater: LayoutInflater, parent: ViewGroup): View? = null

    /** 可选: 底部区域 */
    open fun createBottomView(inflater: LayoutInflater, parent: ViewGroup): View? = null

    /** 可选: RecyclerView item-decoration 列表 */
    open fun createItemDecorations(): List<RecyclerView.ItemDecoration>? = null

    /** 可选: 布局参数样式(padding/margin/背景) */
    open fun getLayoutStyle(): CallStats? = null

    /** 底部可见性; 默认显示 */
    open fun getBottomVisibility(): Int =  View.VISIBLE

    /** 是否允许下拉刷新 */
    open fun isRefreshEnabled(): Boolean = false

    /** 是否开启上拉加载; 默认开启 */
    open fun isLoadMoreEnabled(): Boolean = true

    /** 加载数据, 回调中调 showListResult 返回列表 */
    abstract fun loadData(page: Int)

    /** 点击列表项 */
    open fun onItemClick(item: D, view: View, position: Int) {}

    /** 点击列表项子控件 */
    open  fun onItemChildClick(item: D, view: View, position: Int) {}

    /** 视图初始化完成后的扩展点 */
    open fun onViewReady() {}

    override fun initViews() {
        val topView = createTopView(LayoutInflater.from(requireContext()), topPanel)
        if (topView != null) {
            // A top view that already has layout params keeps them. Only a view without params
            // gets match-parent width and wrap-content height; the bottom view below always gets
            // new params.
            val lp = topView.layoutParams ?: FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            topPanel.visibility = View.VISIBLE
            topPanel.addView(topView, lp)
        }

        // 底部区域
        val bottomView = createBottomView(LayoutInflater.from(requireContext()), bottomPanel)
        if (bottomView != null) {
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Visibility comes from getBottomVisibility, so an attached bottom view can still be
            // hidden.
            bottomPanel.visibility = getBottomVisibility()
            bottomPanel.addView(bottomView, lp)
        }

        // The adapter has to exist before the empty view and click listeners are attached just
        // below.
        adapter = createAdapter()
        recyclerView.adapter = adapter

        // 空布局
        val emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_empty_content, null)
        adapter?.setEmptyView(emptyView)
        // Disabled until showListResult finds the adapter empty, so the placeholder does not show
        // before any data.
        adapter?.isUseEmpty = false

        adapter?.setOnItemClickListener(this)
        adapter?.setOnItemChildClickListener(this)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        createItemDecorations()?.forEach { decoration ->          // 每个 Decoration 都添加
            recyclerView.addItemDecoration(decoration)
        }

        // By default pull-to-refresh is off and load-more is on. triggerRefresh still works when
        // refresh is disabled.
        refreshLayout.setOnRefreshLoadMoreListener(this)
        refreshLayout.setEnableRefresh(isRefreshEnabled())
        refreshLayout.setEnableLoadMore(isLoadMoreEnabled())

        val style = getLayoutStyle()
        if (style != null) {
            // The non-null cast requires the fragment's view to exist and contain rootLayout. The
            // CallStats fields map to padding, margins and backgrounds the same way as in the list
            // activity.
            val rootLayout = findCachedView(R.id.rootLayout) as LinearLayout
            val rootLP = rootLayout.layoutParams as? ViewGroup.MarginLayoutParams
            rootLayout?.setPadding(style.missCount, style.busyCount, style.hangupCount, style.rejectCount)
            rootLP?.leftMargin = style.pageIndex
            rootLP?.topMargin = style.pageSize
            rootLP?.rightMargin = style.dialCount
            rootLP?.bottomMargin = style.answerCount
            style.lastId?.let { rootLayout.setBackgroundResource(it) }
            style.nextId?.let { rootLayout.setBackgroundColor(it) }
            style.defaultId?.let { refreshLayout.setBackgroundResource(it) }
            style.selectedId?.let { refreshLayout.setBackgroundColor(it) }
        }
    }

    /** 触发刷新 */
    fun triggerRefresh() {
        // This cast is not nullable, unlike the ones in showListResult, so triggerRefresh must run
        // only while the fragment's view exists.
        val srl = findCachedView(R.id.refreshLayout) as SmartRefreshLayout
        onRefresh(srl)
    }

    /** 从第一页重新加载 */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        loadData(pageIndex)
    }

    /** 加载下一页 */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before loadData, so the next showListResult appends instead of replacing.
        pageIndex += 1
        loadData(pageIndex)
    }

    /** 展示列表结果; pageSize 不为空时, 已加载数量达到 pageSize 即视为没有更多 */
    fun showListResult(list: List<D>?, pageSize: Int? = null) {
        (findCachedView(R.id.refreshLayout) as? SmartRefreshLayout)?.finishRefresh()
        // Null and empty are treated alike, so a failed page still ends loading.
        val results = if (list.isNullOrEmpty()) ArrayList<D>() else list
        if (pageIndex == 1) {
            adapter?.setList(results)
        } else {
            adapter?.addData(results)
        }
        val total = adapter?.data?.size ?: 0
        // With pageSize 10, a first page of 10 rows already reaches the limit and stops load-more.
        // With 6 rows paging stays open. Without pageSize, only an empty page stops it.
        val enough = if (pageSize != null) total >= pageSize else results.isEmpty()
        if (enough) {
            (findCachedView(R.id.refreshLayout) as? SmartRefreshLayout)?.finishLoadMoreWithNoMoreData()
        } else {
            (findCachedView(R.id.refreshLayout) as? SmartRefreshLayout)?.finishLoadMore()
            (findCachedView(R.id.refreshLayout) as? SmartRefreshLayout)?.setNoMoreData(false)
        }
        // The empty view shows only when no rows remain after this result.
        adapter?.isUseEmpty = total == 0
    }

    /** 点击列表项 */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        try {
            // Looks up the item in this class's adapter. A bad position or an exception from the
            // subclass hook is caught and ignored.
            val data = this.adapter?.data?.get(position) ?: return
            onItemClick(data, view, position)
        } catch (_: Exception) {}
    }

    /** 点击列表项子控件 */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        try {
            val data = this.adapter?.data?.get(position) ?: return
            onItemChildClick(data, view, position)
        } catch (_: Exception) {}
    }

    // ---------------- 视图获取 ----------------
    open fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            // view is the fragment's root view. While it is null nothing is found and nothing is
            // cached.
            cached = view?.findViewById<View>(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached
    }

    /**
     * Dropping the cache after the view is destroyed makes lookups on a recreated view find the
     * new views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {
        viewCache.clear()
    }
}
