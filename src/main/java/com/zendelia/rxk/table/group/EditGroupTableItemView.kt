/*
 * A FrameLayout card that inflates a title, a divider line and a vertical field container, then
 * lets callers append field views. Tapping the title toggles the container. The expanded flag
 * drives each toggle, which sets the container's visibility and the title's right arrow.
 * leftDrawable keeps the chosen left icon across toggles, and child views are looked up through
 * findCachedView.
 */
package com.zendelia.rxk.table.group

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import app.util.dpToPx
import app.util.setDebouncedClickListener
import com.zendelia.rxk.R
import com.zendelia.rxk.util.DrawableUtils2
import com.zendelia.rxk.util.ResourceUtils

/**
 * 一个可以编辑字段的 table 布局
 */
class EditGroupTableItemView : FrameLayout, GroupTableItem {

    // 缓存 findViewById 结果
    private val viewCache = mutableMapOf<Int, View>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Property initializers and init blocks run in source order, so setupViews can rely only on
     * viewCache, which is declared above this block; moving it below would leave it null here.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_edit_group_field, this)
        setupViews()
    }

    private fun setupViews() {
        DrawableUtils2.setViewBackground(findCachedView<LinearLayout>(R.id.root), Color.WHITE, dpToPx(5))
        findCachedView<AppCompatTextView>(R.id.tableTitle).setDebouncedClickListener { toggleFieldGroup() }
    }

    private var leftDrawable = R.drawable.ic_map

    //是否展开
    private var expanded = true
    /**
     * Collapsing hides the field container and shows the up arrow, while expanding shows it with
     * the down arrow; the flag is flipped only after the views are updated.
     */
    private fun toggleFieldGroup() {
        if (expanded) {
            // 折叠
            findCachedView<LinearLayout>(R.id.fieldGroup).visibility = GONE
            findCachedView<AppCompatTextView>(R.id.tableTitle).setCompoundDrawablesWithIntrinsicBounds(leftDrawable,0,R.mipmap.item_up,0)
            findCachedView<View>(R.id.line).visibility = GONE
        } else {
            // 展开
            findCachedView<LinearLayout>(R.id.fieldGroup).visibility = VISIBLE
            findCachedView<AppCompatTextView>(R.id.tableTitle).setCompoundDrawablesWithIntrinsicBounds(leftDrawable,0,R.mipmap.item_down,0)
            findCachedView<View>(R.id.line).visibility = GONE
        }

        expanded = !expanded
    }

    /**
     * Expands through toggleFieldGroup so the icon and visibility change together, and does
     * nothing when the group is already expanded.
     */
    fun restore() {
        if (!expanded) {
            toggleFieldGroup()
        }
    }

    fun isExpanded(): Boolean = expanded

    /**
     * Hides the title and its line and sets the field container's margins to 0 on the left and 10
     * dp on the right; the expanded flag is left unchanged.
     */
    override fun collapseTitle() {
        titleShown = false
        findCachedView<AppCompatTextView>(R.id.tableTitle).visibility = GONE
        findCachedView<View>(R.id.line).visibility = GONE
        (findCachedView<LinearLayout>(R.id.fieldGroup).layoutParams as LinearLayout.LayoutParams).apply {
            leftMargin = 0
            rightMargin = dpToPx(10)
        }
    }


    //是否显示标题
    private var titleShown = true

    /**
     * 添加一个布局到容器中
     */
    override fun addField(field: View) {
        // The new field's own divider is shown only when the container already has children, so
        // dividers sit between fields: the first field gets none, and the third sees a count of 2
        // and shows it.
        field.findViewById<View>(R.id.line)?.visibility = if (findCachedView<LinearLayout>(R.id.fieldGroup).childCount != 0) VISIBLE else GONE
        findCachedView<LinearLayout>(R.id.fieldGroup).addView(field, LinearLayout.LayoutParams(-1, -2))
        findCachedView<View>(R.id.line).visibility = GONE
    }

    // 查找并缓存 View
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(@IdRes id: Int): T {
        // Only views that are found get cached, so an id missing from the layout is searched again
        // on every call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    /**
     * 设置分割线的线样式
     */
    fun setFieldGroupVerticalDividerDrawable(drawableId: Int) {
        findCachedView<LinearLayout>(R.id.fieldGroup).dividerDrawable =
            ResourceUtils.getDrawable(drawableId)
    }

    /**
     * 设置表格的标题
     */
    override fun setGroupTableTitle(title: String) {
        findCachedView<AppCompatTextView>(R.id.tableTitle).text = title
    }

    /**
     * 设置表格标题的左侧插图
     */
    override fun setGroupTableTitleLeftDrawable(@DrawableRes iconId: Int) {
        leftDrawable = iconId
        findCachedView<AppCompatTextView>(R.id.tableTitle).setCompoundDrawablesWithIntrinsicBounds(iconId,0,R.mipmap.item_down,0)
    }

}
