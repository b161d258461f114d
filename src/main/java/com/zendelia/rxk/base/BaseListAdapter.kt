/*
 * Base list adapter that can place a subclass-supplied header above each item and ignores quick
 * repeated taps on the same item. When getHeaderView() returns a view, each item view is wrapped
 * in a vertical LinearLayout with the header as child 0 and the item as child 1. onBindViewHolder
 * relies on this layout.
 */
package com.zendelia.rxk.base

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.util.postDelayedWithLifecycle

/**
 * @description Base class of recycler view adapter
 */
abstract class BaseListAdapter<T> : BaseQuickAdapter<T, BaseViewHolder> {

    private var isDirect = false

    // 上一次点击的位置，用于过滤短时间内的重复点击
    private var intCaret = -1

    constructor(layoutResId: Int, data: MutableList<T>?) : super(layoutResId, data)


    override fun createBaseViewHolder(view: View): BaseViewHolder {
        // getHeaderView() is called for every new holder, and a View can have only one parent, so
        // it must return a new view each time.
        val headerView = getHeaderView()

        if (headerView == null) {

            return super.createBaseViewHolder(if (isDirect) View(context) else view)
        } else {
            val parentView = LinearLayout(context)
            parentView.orientation = LinearLayout.VERTICAL
            parentView.addView(headerView)
            parentView.addView(if (isDirect) View(context) else view)
            return super.createBaseViewHolder(parentView)
        }
    }

    /**
     * 子类在此方法中返回自定义View【可选】
     */
    protected open fun getHeaderView(): View? {
        return null
    }


    /**
     * A click on the last clicked position is ignored until the reset 200 ms later clears
     * intCaret. For example, tapping row 3 at 0 ms and again at 100 ms handles only the first tap,
     * while a tap on row 4 at 100 ms still goes through.
     */
    override fun setOnItemClick(v: View, position: Int) {
        if (this.intCaret == position) {
            return
        }
        super.setOnItemClick(v, position)

        v.postDelayedWithLifecycle(200L) { this.intCaret = -1 }

        this.intCaret = position
    }

    protected open fun convertExtra(helper: BaseViewHolder, item: T, position: Int) {}

     protected open fun shouldShowExtra(position: Int): Boolean {
        return false
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        val headerView = getHeaderView()
        if (headerView == null) { // 没有头部视图时不处理
            return
        }
        // When shown, the header is filled by convertExtra and the item child becomes INVISIBLE,
        // so it still takes up its height. Otherwise the header is GONE and the item is visible.
        if (shouldShowExtra(position)) { // 显示头部视图
            (viewHolder.itemView as ViewGroup).getChildAt(0).visibility =
                View.VISIBLE // 显示头部视图
            convertExtra(viewHolder, data[position], position)
            (viewHolder.itemView as ViewGroup).getChildAt(0).visibility =
                View.VISIBLE
            (viewHolder.itemView as ViewGroup).getChildAt(1).visibility =
                View.INVISIBLE
        } else {
            (viewHolder.itemView as ViewGroup).getChildAt(0).visibility =
                View.GONE // 隐藏头部视图
            (viewHolder.itemView as ViewGroup).getChildAt(1).visibility =
                View.VISIBLE
        }
    }
}
