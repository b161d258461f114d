/*
 * Shows a title above a grid of choices and keeps exactly one choice selected through each
 * SimpleChooseBean's status flag, except when the list is empty. The title and column count come
 * from XML attributes. setItems preselects the entry whose value matches the given number, tapping
 * an entry moves the selection, and getSelectedId reads it back. The adapter holds the same items
 * list, so every change to that list is followed by notifyDataSetChanged.
 */
package com.zendelia.rxk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.StatusTextAdapter
import com.customer.entity.SimpleChooseBean
import app.decoration.SpaceItemDecoration
import app.util.dpToPx
import app.util.orEmpty

@SuppressLint("NotifyDataSetChanged")
class GridTitleRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var titleView: TextView?
    private var rcvView: RecyclerView?
    private val items: MutableList<SimpleChooseBean> = mutableListOf()

    /**
     * Created on first access, which happens in init when it is set as the list's adapter.
     */
    private val adapterHolder: StatusTextAdapter by lazy {
        StatusTextAdapter(items)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_grid_title_recycler, this, true)
        titleView = findViewById(R.id.titleTv)
        rcvView = findViewById(R.id.rcvView)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GridTitleRecyclerView)
        // Attributes are read by index, and the column count falls back to 3 when it is not set.
        val hint: String? = typedArray.getString(1)
        val spanCount: Int = typedArray.getInt(0, 3)
        typedArray.recycle()

        titleView?.text = hint.orEmpty()
        rcvView?.layoutManager = GridLayoutManager(context, spanCount)
        rcvView?.addItemDecoration(SpaceItemDecoration(8.dpToPx, 8.dpToPx))
        rcvView?.adapter = adapterHolder
        adapterHolder.setOnItemClickListener { adapter, view, position ->
            onItemClicked(adapter, view, position)
        }
    }

    private fun onItemClicked(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Only the tapped position gets true and every other entry is cleared, so the selection
        // moves rather than adding up.
        items.forEachIndexed { index, simpleChooseBean ->
            simpleChooseBean.status = (index == position)
        }
        adapterHolder.notifyDataSetChanged()
    }

    fun selectFirst() {
        items.forEachIndexed { index, simpleChooseBean ->
            simpleChooseBean.status = index == 0
        }
        adapterHolder.notifyDataSetChanged()
    }

    /**
     * Values 1, 2, 3 with integer 2 select the second entry, while integer 5 (or null) matches
     * nothing and the first entry is selected below. An empty or null list leaves nothing
     * selected.
     */
    fun setItems(list: List<SimpleChooseBean>?, integer: Int?) {
        items.clear()

        list?.forEach {
            it.status = it.value == integer
            items.add(it)
        }

        if (items.none { it.status }) {
            items.firstOrNull()?.status = true
        }

        adapterHolder.notifyDataSetChanged()
    }

    /**
     * Returns null when the list is empty.
     */
    fun getSelectedId(): Int? {
        return items.firstOrNull { it.status }?.value
    }
}
