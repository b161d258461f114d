/*
 * Shows a bottom dialog for picking departments from a tree, with a row of tabs that tracks how
 * far the user has drilled down. setDepartments puts the given list under one added root named
 * "全公司" and copies every department below it into allItems, a flat list that selection clearing
 * and the submitted result both read. Each tab's tag holds its department id, and tab clicks,
 * drilling down and search all find departments by walking the tree from that root. The setters
 * must run before the view is created, because initView dismisses the dialog when no root exists.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.data.Department
import com.zendelia.rxk.util.ResourceUtils
import app.util.dpToPx
import app.util.orDefault
import app.util.orEmpty
import app.util.parseIntOrDefault
import app.util.setOnClickDebounced
import app.util.toStringOrDefault

import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.GroupSelectAdapter
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.widget.SearchEditView

/**
 * 群组选择
 */
class DepartmentSelectDialog : BaseDialogFragment() {

    private var title: String = ""
    private var hint: String = ""
    private var multiSelect: Boolean = false
    /**
     * Holds at most the single added root once setDepartments has run; empty means no departments
     * were ever set.
     */
    private var rootItems: MutableList<Department> = mutableListOf()
    private var callback: OnOptionSelectedListener<Department>? = null

    private val adapter by lazy { GroupSelectAdapter() }
    /**
     * Every department below the root, in depth-first order, with the root left out, so the root
     * itself can never be selected or returned.
     */
    private val allItems = mutableListOf<Department>()

    fun setTitle(title: String) = apply { this.title = title }
    fun setDepartments(list: List<Department>?) = apply {
        rootItems.clear()
        allItems.clear()

        val root = Department().apply {
            name = "全公司"
            // An ArrayList argument is used as the root's child list without copying, any other
            // list is copied, and null gives an empty list.
            children = list as? ArrayList<Department> ?: list?.let { ArrayList(it) } ?: arrayListOf()
        }
        rootItems = mutableListOf(root)

        // collectAllItems only appends, so the clear above keeps repeated calls from adding
        // duplicates.
        rootItems.firstOrNull()?.let(::collectAllItems)
    }

    fun setHint(hint: String) = apply { this.hint = hint }
    fun setMultiSelect(multiSelect: Boolean) = apply { this.multiSelect = multiSelect }
    fun setOnSelectedListener(listener: OnOptionSelectedListener<Department>?) = apply {
        callback = listener
    }

    override fun getLayoutId2() = R.layout.dialog_department_select

    /**
     * Two-thirds of the screen height in pixels; for example, 2400 gives 1600.
     */
    override fun usesEventBus() = resources.displayMetrics.heightPixels * 2 / 3

    override fun getHostActivity() = R.style.DialogStyleBottom

    override fun initViews() = false

    override fun initData() = false

    override fun getGravity() = Gravity.BOTTOM

    override fun getDialogWidth() = resources.displayMetrics.widthPixels

    override fun initView(savedInstanceState: Bundle?) {
        if (rootItems.isEmpty()) {
            dismissDialog()
            return
        }

        requireView().findViewById<TextView>(R.id.dialogTitleText).text = title
        setupRecycler()

        // Starting from the root with selectChild true lets single-select mode open a tab for each
        // already-selected child, going downward.
        rootItems.firstOrNull()?.let { addDepartmentTab(it, true) }
        updateChosenText()
    }

    override fun initView() {
        super.initView()

        requireView().findViewById<TextView>(R.id.backText).setOnClickDebounced { dismissDialog() }
        requireView().findViewById<TextView>(R.id.submitText).setOnClickDebounced {
            callback?.onSelected(collectSelected())
            dismissDialog()
        }

        requireView().findViewById<SearchEditView>(R.id.searchEdit).configure(hint) { text ->
            // The last tab in the title bar holds the id of the department currently shown
            val currentId = requireView().findViewById<LinearLayout>(R.id.departmentTitle).children.lastOrNull()
                ?.tag.toStringOrDefault().parseIntOrDefault()
            // Only positive ids are filtered; the search acts on the department shown in the last
            // tab.
            if (currentId > 0) filterChildren(currentId, text.orEmpty())
        }
    }

    private fun filterChildren(id: Int, query: String) {
        findDepartmentById(id)?.let {
            // contains is case-sensitive, and an empty query matches every child, which restores
            // the full list.
            val list = it.children.filter { item -> item.name.contains(query) }.toMutableList()
            adapter.setNewInstance(list)
        }
    }

    private fun collectAllItems(node: Department) {
        for (child in node.children) {
            allItems.add(child)
            collectAllItems(child)
        }
    }

    private fun findDepartmentById(id: Int): Department? {
        return rootItems.firstOrNull()?.let { findInTree(id, it) }
    }

    private fun findInTree(id: Int, node: Department): Department? {
        // Pre-order search where the first match wins, so with duplicate ids the one nearest the
        // top of the tree is found.
        if (node.id == id) return node
        for (child in node.children) {
            val found = findInTree(id, child)
            if (found != null) return found
        }
        return null
    }

    /**
     * Finds the tab by identity among the title row's children and returns -1 when it is not
     * there.
     */
    private fun getTitleIndex(view: View): Int {
        repeat(requireView().findViewById<LinearLayout>(R.id.departmentTitle).childCount) {
            if (requireView().findViewById<LinearLayout>(R.id.departmentTitle).getChildAt(it) == view) return it
        }
        return -1
    }

    private fun setupRecycler() {
        requireView().findViewById<RecyclerView>(R.id.departmentRV).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.departmentRV).adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.data[position]
            when (view.id) {
                R.id.txt_group -> {
                    if (!multiSelect) {
                        // In single-select mode every department in the tree is cleared first, so
                        // tapping the selected item again leaves nothing selected.
                        allItems.forEach { it.selected = false }
                    }
                    item.selected = !item.selected
                    // The whole list is refreshed because clearing can change rows other than the
                    // tapped one.
                    adapter.notifyDataSetChanged()
                    updateChosenText()
                }

                R.id.iv_select -> {
                    // Drills into the item without auto-following selected children.
                    addDepartmentTab(item, false)
                }
            }
        }
    }

    private fun addDepartmentTab(node: Department, selectChild: Boolean) {
        TextView(requireContext()).apply {
            setTextColor(ResourceUtils.getColor(R.color.text_color))
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                rightMargin = 8.dpToPx()
                leftMargin = 8.dpToPx()
            }

            tag = node.id.toString()
            text = node.name
            setOnClickDebounced {
                // Going back to this tab drops every tab after it
                val departmentId = tag.toStringOrDefault().parseIntOrDefault()
                if (departmentId >= 0) {
                    // Points at the first tab after the clicked one; with tabs A, B, C, clicking B
                    // gives 2 and removes one tab (C).
                    val index = getTitleIndex(this) + 1
                    if (index > -1 && index < requireView().findViewById<LinearLayout>(R.id.departmentTitle).childCount) {
                        requireView().findViewById<LinearLayout>(R.id.departmentTitle)
                            .removeViews(index, requireView().findViewById<LinearLayout>(R.id.departmentTitle).childCount - index)
                    }
                    // Shows the unfiltered children again, so any search filter is dropped.
                    showChildrenOf(departmentId)
                }
            }

            requireView().findViewById<LinearLayout>(R.id.departmentTitle).addView(this)
        }

        showChildrenOf(node.id)

        // The recursion stops at the first level with no selected child; single-select keeps at
        // most one department selected.
        if (!multiSelect && selectChild) {
            node.children.find { it.selected }?.let {
                addDepartmentTab(it, true)
            }
        }
    }


    private fun showChildrenOf(id: Int) {
        val dept = findDepartmentById(id)
        adapter.setNewInstance(dept?.children)
    }

    private fun collectSelected(): List<Department> {
        return allItems.filter { it.selected }
    }

    private fun updateChosenText() {
        // Joins the selected names with "/", or shows "-" when none are selected.
        collectSelected().joinToString("/") { it.name }.orDefault("-").let {
            requireView().findViewById<AppCompatTextView>(R.id.tv_choose_date)?.text = "已选择：$it"
        }
    }
}
