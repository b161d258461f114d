package com.zendelia.rxk.ui.main.work

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import click.ClickHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.base.BaseViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * 列表页骨架:
 *   - 顶部可选 topPanel
 *   - 中部 SmartRefreshLayout + RecyclerView + 空视图兜底
 *   - 底部可选 bottomPanel
 *
 * 子类按需覆盖:
 *   - getPageTitle()   页面标题
 *   - createAdapter()  提供 RecyclerView adapter (必须)
 *   - loadData(page)   发起请求并调用 showListResult 返回列表数据
 *   - createTopView / createBottomView  可选
 *   - onItemClick(item, view, position)       可选
 *   - onItemChildClick(item, view, position)  可选
 *
 * 首次加载策略:
 *   - shouldRefreshOnCreate() 可控制首进是否自动加载; 默认 true
 */
abstract class BaseListActivity<
        VM : BaseViewModel,
        D : Any> : BaseVmActivity<VM>(), OnRefreshLoadMoreListener,
    OnItemClickListener, OnItemChildClickListener {

    var adapter: BaseQuickAdapter<D, *>? = null
        private set
    /**
     * This index starts at 1. g resets it to 1 and a advances it before calling loadData.
     * showListResult reads it to decide between replacing the list and appending to it.
     */
    private var pageIndex: Int = 1

    override fun getLayoutId(): Int = R.layout.activity_work_list
    override fun useLightStatusBar(): Boolean = true

    override fun isStatusBarColored(): Boolean = true

    /** 顶部头部标题 */
    abstract fun getPageTitle(): String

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

    /** 进入时是否立即发起列表请求; 默认 true */
    open fun shouldRefreshOnCreate(): Boolean = true

    /** 底部区域 bottomPanel 的可见性; 默认显示 */
    open fun getBottomVisibility(): Int =  View.VISIBLE

    /** 是否允许下拉刷新 */
    open fun isRefreshEnabled(): Boolean = false

    /** 是否允许上拉加载 */
    open fun isLoadMoreEnabled(): Boolean = true

    /** 是否显示标题下方的分隔线 */
    open fun isDividerVisible(): Boolean = false

    /** 右文本 */
    open fun setupRightText(rightText: TextView) {
    }

    /** 初始化列表视图 */
    override fun initView(contentView: View) {
        findViewById<View>(R.id.dividerView).visibility = if (isDividerVisible()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.titleText).text = getPageTitle()

        val rightText = findViewById<TextView>(R.id.rightText)
        setupRightText(rightText)

        val topView = createTopView(LayoutInflater.from(this), findViewById(R.id.topPanel))
        if (topView != null) {
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            findViewById<FrameLayout>(R.id.topPanel).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.topPanel).addView(topView, lp)
        }

        // 底部区域
        val bottomView = createBottomView(LayoutInflater.from(this), findViewById(R.id.bottomPanel))
        if (bottomView != null) {
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The bottom panel's visibility changes only when a bottom view is supplied. Otherwise
            // it keeps the value set in the layout.
            findViewById<FrameLayout>(R.id.bottomPanel).visibility = getBottomVisibility()
            findViewById<FrameLayout>(R.id.bottomPanel).addView(bottomView, lp)
        }

        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        val srl = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The adapter must exist before triggerRefresh runs at the end of this method, because
        // loadData may call showListResult, which works on the adapter's data.
        adapter = createAdapter()
        rv.adapter = adapter
        // 空布局
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_content, null)
        adapter?.setEmptyView(emptyView)
        // Keeps the empty view hidden until the first result arrives. showListResult turns it on
        // only when nothing is loaded.
        adapter?.isUseEmpty = false
        adapter?.setOnItemClickListener(this)
        adapter?.setOnItemChildClickListener(this)
        rv.layoutManager = LinearLayoutManager(this)

        createItemDecorations()?.forEach { decoration ->          // 每个 Decoration 都添加
            rv.addItemDecoration(decoration)
        }

        srl.setOnRefreshLoadMoreListener(this)
        srl.setEnableRefresh(isRefreshEnabled())
        srl.setEnableLoadMore(isLoadMoreEnabled())

        val style = getLayoutStyle()
        if (style != null) {
            val rootLayout = findViewById<LinearLayout>(R.id.rootLayout)
            // Margins are applied only when the root's params support them. Padding and
            // backgrounds are applied regardless.
            val rootLP = rootLayout.layoutParams as? ViewGroup.MarginLayoutParams
            rootLayout?.setPadding(style.missCount, style.busyCount, style.hangupCount, style.rejectCount)
            rootLP?.leftMargin = style.pageIndex
            rootLP?.topMargin = style.pageSize
            rootLP?.rightMargin = style.dialCount
            rootLP?.bottomMargin = style.answerCount
            style.lastId?.let { rootLayout.setBackgroundResource(it) }
            // This is set after the background resource, so when both are given the color replaces
            // the resource. The refresh layout below follows the same order.
            style.nextId?.let { rootLayout.setBackgroundColor(it) }
            style.defaultId?.let { srl.setBackgroundResource(it) }
            style.selectedId?.let { srl.setBackgroundColor(it) }
        }

        // Runs before the first load, so subclasses can finish any setup that loadData relies on.
        onViewReady()
        // 首次进入按子类策略决定是否自动加载
        if (shouldRefreshOnCreate()) {
            triggerRefresh()
        }
    }

    /** 触发刷新 */
    fun triggerRefresh() {
        val srl = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        onRefresh(srl)
    }

    /** 视图初始化完成后的扩展点 */
    open fun onViewReady() {}

    /** 加载数据, 回调中调 showListResult 返回列表 */
    abstract fun loadData(page: Int)

    /** 点击列表项 */
    open fun onItemClick(item: D, view: View, position: Int) {}

    /** 点击列表项子控件 */
    open fun onItemChildClick(item: D, view: View, position: Int) {}

    /** 展示列表结果; pageSize 不为空时, 已加载数量达到 pageSize 即视为没有更多 */
    fun showListResult(list: List<D>?, pageSize: Int? = null) {
        val srl = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        srl.finishRefresh()
        // A null or empty list becomes an empty page. On page 1 it clears the adapter; on later
        // pages it adds nothing.
        val results = if (list.isNullOrEmpty()) ArrayList<D>() else list
        if (pageIndex == 1) {
            adapter?.setList(results)
        } else {
            adapter?.addData(results)
        }
        val total = adapter?.data?.size ?: 0
        // With pageSize, the check uses the total across all loaded pages. For example, with
        // pageSize 20, page 1 with 12 items and page 2 with 8 items gives 20, which meets it.
        // Without pageSize, only an empty page meets it.
        val enough = if (pageSize != null) total >= pageSize else results.isEmpty()
        if (enough) {
            srl.finishLoadMoreWithNoMoreData()
        } else {
            srl.finishLoadMore()
            srl.setNoMoreData(false)
        }
        // The empty view is shown only when no page has added any item.
        adapter?.isUseEmpty = total == 0
    }

    /** 点击列表项 */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        try {
            // An out-of-range position throws from get and is caught here, so onItemClick is
            // skipped.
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

    /** 加载下一页 */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The index is advanced before loading so the matching showListResult appends rather than
        // replaces.
        pageIndex += 1
        loadData(pageIndex)
    }

    /** 从第一页重新加载 */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting the index first makes the next showListResult replace the whole list.
        pageIndex = 1
        loadData(pageIndex)
    }

    override fun onClick(v: View?) {
        ClickHelper.onClick(this, v)
    }

    // ---------------- 视图获取 ----------------

    override fun getViewById(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = findViewById<View>(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached
    }
}
