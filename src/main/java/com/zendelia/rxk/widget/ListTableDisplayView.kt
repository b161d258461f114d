/*
 * Shows a title above a list that wraps items into centred rows, and swaps the list for an
 * empty-state text when the adapter has no rows. Callers set the adapter with setDisplayAdapter.
 * They then call updateVisibility after each data change, because nothing here watches the
 * adapter.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.SpacingItemDecoration
import app.util.dpToPx
import app.util.dpToPxF

class ListTableDisplayView
@JvmOverloads constructor(
    context: Context,
    hasDescoration: Boolean = true,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var emptyView: TextView? = null
    private var titleView: TextView?
    private var recyclerView: RecyclerView?
    private var displayAdapter: BaseQuickAdapter<*, *>? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_list_table_display, this, true)
        emptyView = findViewById(R.id.emptyView)
        titleView = findViewById(R.id.titleView)
        recyclerView = findViewById(R.id.recyclerView)

        // The builder is given a lambda that forwards to provideGravity, and a() yields the layout
        // manager that is assigned below.
        val manager = ChipsLayoutManager.I(context)
            .b(48)
            .f(true)
            .c { provideGravity(it) }
            .d(1)
            .e(1)
            .g(true)
            .a()
        recyclerView?.layoutManager = manager

        if (hasDescoration) {
            // The count check keeps a second spacing decoration of 7.5dp and 5dp from being added
            // on top of an existing one.
            if (recyclerView?.itemDecorationCount == 0) {
                recyclerView?.addItemDecoration(
                    SpacingItemDecoration(
                        7.5f.dpToPxF().toInt(),
                        5.dpToPx
                    )
                )
            }
        }
    }

    /**
     * 控制显示还是隐藏
     */
    fun updateVisibility() {
        // A missing adapter counts as zero rows, so the empty text shows until an adapter with
        // items is set.
        if (recyclerView?.adapter?.itemCount ?: 0 > 0) {
            recyclerView?.visibility = VISIBLE
            emptyView?.visibility = GONE

        } else {
            recyclerView?.visibility = GONE
            emptyView?.visibility = VISIBLE
        }

        // Both this view and the list request layout so that the parent re-measures after one
        // child goes GONE and the other becomes visible.
        recyclerView?.requestLayout()
        requestLayout()
    }

    fun setDisplayAdapter(displayAdapter: BaseQuickAdapter<*, *>) {
        this.displayAdapter = displayAdapter
        recyclerView?.adapter = displayAdapter
    }

    fun setTitle(title: String) {
        this.titleView?.text = title
    }

    // 这里可以根据需要自定义组件的显示方向
    private fun provideGravity(ativeGravity: Int): Int {
        return Gravity.CENTER
    }
}
