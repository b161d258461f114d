/*
 * A bottom-anchored dialog that lets the user walk a department tree and pick employees, then
 * hands the picked employees to a callback. Callers configure it through chained setters before it
 * is shown; setDepartments flattens the users of the first tree into one list. When the view is
 * built, the root department becomes the first breadcrumb title. Tapping a department row appends
 * a title and shows that department's children and members, while tapping a title drops the titles
 * after it. Selection lives on the Employee objects themselves, shared by the users list and the
 * person adapter.
 */
package com.zendelia.rxk.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendelia.rxk.util.ResourceUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.GroupSelectAdapter
import com.zendelia.rxk.adapter.SelectableItemAdapter
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.widget.SearchEditView
import app.data.Department
import app.data.Employee
import app.util.setOnClickDebounced
import app.util.dpToPx
import app.util.orDefault
import app.util.parseIntOrDefault
import app.util.toStringOrDefault

class DepartmentUserDialog : BaseDialogFragment() {
    /**
     * Only the first element is used, as the root for lookups and for the first breadcrumb.
     */
    private val departments = mutableListOf<Department>()
    /**
     * The person adapter receives filtered copies of this list holding the same Employee objects,
     * so toggling a row's selected flag changes the entry here too.
     */
    private val users = mutableListOf<Employee>()
    private var searchHint = ""
    private var title = ""

    private var multiSelect = false
    private var selectCallback: OnOptionSelectedListener<Employee>? = null

    private val departmentAdapter by lazy {
        GroupSelectAdapter(
            selectable = false,
            showUserCount = false,
        )
    }
    private val personAdapter by lazy {
        SelectableItemAdapter().also {
            it.setEmptyView(LayoutInflater.from(requireContext()).inflate(R.layout.layout_empty_no_data, null).also { v ->
                v.findViewById<ImageView>(R.id.ivEmpty).setImageResource(R.mipmap.header_default)
                v.findViewById<TextView>(R.id.tv_empty).text = "暂无成员"
            })
            // Starts off; filterUsers turns the empty view on only for departments without
            // sub-departments.
            it.isUseEmpty = false
        }
    }

    // Uses the users of the first department tree; users matched by selectedUser are kept even when inactive
    fun setDepartments(
        departmentList: List<Department>?,
        selectedUser: ((Employee) -> Boolean)?
    ): DepartmentUserDialog {
        // collectUsers writes orgDepId and disabled onto the Employee objects before selection is
        // applied to them.
        return setDepartmentsAndUsers(
            departmentList,
            collectUsers(departmentList?.firstOrNull(), selectedUser),
            selectedUser
        )
    }

    fun setDepartmentsAndUsers(
        departments: List<Department>? = null,
        users: List<Employee>? = null,
        selectedUser: ((Employee) -> Boolean)? = null
    ): DepartmentUserDialog {
        // Both lists are cleared and refilled, so a repeat call replaces earlier data rather than
        // appending to it.
        this.departments.removeAll { true }
        if (departments != null) {
            this.departments.addAll(departments)
        }
        this.users.removeAll { true }
        if (users != null) {
            this.users.addAll(users)
        }
        this.users.forEach {
            // Users the predicate does not match are reset to unselected, and a null predicate
            // unselects everyone.
            it.selected = selectedUser?.invoke(it) ?: false
        }
        return this
    }

    fun setTitle(title: String): DepartmentUserDialog {
        this.title = title
        return this
    }

    fun setSearchHint(hint: String): DepartmentUserDialog {
        this.searchHint = hint
        return this
    }

    fun setMultiSelect(multiSelect: Boolean = true): DepartmentUserDialog {
        this.multiSelect = multiSelect
        return this
    }

    fun setSelectCallback(callback: OnOptionSelectedListener<Employee>?): DepartmentUserDialog {
        this.selectCallback = callback
        return this
    }

    private fun updateSelectedText() {
        // Two selected users named A and B give "A/B"; the joined text is passed through orDefault
        // with "-" as the fallback.
        val selectedNames = getSelectedUsers().joinToString("/") { it.realName }.orDefault("-")
        requireView().findViewById<AppCompatTextView?>(R.id.tv_choose_date)?.text = "已选择：" + selectedNames
    }

    /**
     * Disabled users are left out even when selected, so an inactive user pre-selected by the
     * predicate is shown as selected but never returned.
     */
    private fun getSelectedUsers(): List<Employee> = users.filter { it.selected && !it.disabled }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupRecyclerViews() {
        requireView().findViewById<RecyclerView>(R.id.departmentRV).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.departmentRV).adapter = departmentAdapter
        requireView().findViewById<RecyclerView>(R.id.personRV).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.personRV).adapter = personAdapter
        departmentAdapter.setOnItemClickListener { _, _, position ->
            val item = departmentAdapter.data[position] as Department
            addDepartmentTitle(item)
        }
        personAdapter.setOnItemClickListener { _, _, position ->
            val item = personAdapter.data[position] as Employee
            // Disabled rows cannot be toggled.
            if (item.disabled) {
                return@setOnItemClickListener
            }
            if (!multiSelect) {
                // The reset covers every user, including those hidden by the current filter.
                // Because the reset runs before the toggle, tapping the already-selected user in
                // single-select mode leaves that user selected.
                users.forEach { user ->
                    user.selected = false
                }
            }
            item.selected = !item.selected
            // A full refresh is used because single-select can change rows other than the tapped
            // one.
            personAdapter.notifyDataSetChanged()
            updateSelectedText()
        }
    }

    private fun showDepartmentById(id: Int) {
        val titleBar = requireView().findViewById<LinearLayout>(R.id.departmentTitlePanel)
        // The last title, which is the department being shown, gets one color and every earlier
        // title gets the other.
        titleBar.children.forEachIndexed { index, v ->
            val lastTag = index == titleBar.childCount - 1
            val newColor = ResourceUtils.getColor(if (lastTag) R.color.c_00BB88 else R.color.c_333333)
            if (v is TextView) {
                v.setTextColor(newColor)
            }
        }
        val department = findDepartmentById(id)
        // When the id is not found, the department list is given null and the user list is left
        // unchanged.
        departmentAdapter.setNewInstance(department?.children)
        if (department != null) {
            filterUsers(department)
        }
    }

    private fun addDepartmentTitle(department: Department) {
        val titleBar = requireView().findViewById<LinearLayout>(R.id.departmentTitlePanel)
        val textView = TextView(requireContext())
        textView.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).also {
            it.rightMargin = dpToPx(8)
            it.leftMargin = dpToPx(8)
        }
        // The click handler and the search callback read the department id back from this tag.
        textView.tag = department.id.toString()
        textView.text = department.name
        textView.setOnClickDebounced {
            val departmentId = textView.tag.toStringOrDefault().parseIntOrDefault()
            if (departmentId > 0) {
                // Drop the titles after the clicked one
                val index = indexOfTitleView(textView) + 1
                if (index > -1) {
                    if (index < titleBar.childCount) {
                        titleBar.removeViews(index, titleBar.childCount - index)
                    }
                }
                showDepartmentById(departmentId)
            }
        }
        titleBar.addView(textView)
        // Posting defers the scroll until the new title has been laid out, so the full scroll
        // reaches it.
        textView.post {
            scrollTitleToEnd()
        }
        // Adding a title also displays that department, so each navigation goes through here.
        showDepartmentById(department.id)
    }

    private fun scrollTitleToEnd() {
        val titleBar = requireView().findViewById<LinearLayout>(R.id.departmentTitlePanel)
        val scrollView = titleBar.parent as? HorizontalScrollView
        scrollView?.fullScroll(View.FOCUS_RIGHT)
    }

    private fun indexOfTitleView(textView: View): Int {
        val titleBar = requireView().findViewById<LinearLayout>(R.id.departmentTitlePanel)
        for (i in 0 until titleBar.childCount) {
            if (titleBar.getChildAt(i) == textView) {
                return i
            }
        }
        return -1
    }

    private fun findDepartmentById(id: Int): Department? {
        // Lookups search only the tree under the first department.
        val root = departments.firstOrNull() ?: return null
        return findDepartmentIn(id, root)
    }

    /**
     * Searches depth-first in pre-order and returns the first department whose id matches.
     */
    private fun findDepartmentIn(id: Int, department: Department): Department? {
        if (department.id == id) {
            return department
        }
        department.children.forEach {
            findDepartmentIn(id, it)?.let {
                return it
            }
        }
        return null
    }

    private fun filterUsers(department: Department) {
        val keyword = requireView().findViewById<SearchEditView>(R.id.searchEdit).searchKeyword
        personAdapter.isUseEmpty = department.children.isNullOrEmpty()
        personAdapter.setNewInstance(users.filter {
            // A department whose parentId is not positive shows all users. Any other department
            // shows only users whose orgDepId equals its id, which is its direct members and not
            // those of its sub-departments.
            if (department.parentId > 0 && it.orgDepId != department.id) {
                return@filter false
            }
            // The keyword test is a case-sensitive substring match on realName.
            if (!keyword.isBlank()) return@filter it.realName.contains(keyword)
            return@filter true
        }.toMutableList())
    }

    /**
     * Recurses through the tree and tags each user with the id of the department that lists it.
     */
    private fun collectUsers(department: Department?, filter: ((Employee) -> Boolean)?): List<Employee> {
        val result = arrayListOf<Employee>()
        if (department != null) {
            department.userList.forEach { user ->
                user.orgDepId = department.id
                // Users with enableFlag 1 and leave not 1 are always kept. Other users are kept
                // only when the filter matches them, and they are then marked disabled: for
                // example, a user with leave 1 whom selectedUser matches is listed and selected
                // but cannot be toggled or submitted.
                if (user.enableFlag == 1 && user.leave != 1) {
                    result.add(user)
                } else if (filter?.invoke(user) == true) {
                    user.disabled = true
                    result.add(user)
                }
            }
            department.children.forEach { child ->
                result.addAll(collectUsers(child, filter))
            }
        }
        return result
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.backText).setOnClickDebounced {
            dismissDialog()
        }
        requireView().findViewById<SearchEditView>(R.id.searchEdit).apply {
            // The search callback re-filters the department of the last breadcrumb title, which is
            // the one being shown.
            configure(searchHint) {
                val titleBar = requireView().findViewById<LinearLayout>(R.id.departmentTitlePanel)
                val child = titleBar.children.lastOrNull()
                val id = child?.tag.toStringOrDefault().parseIntOrDefault()
                if (id > 0) {
                    findDepartmentById(id)?.let(::filterUsers)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.submitText).setOnClickDebounced {
            // Passes only selected users that are not disabled.
            selectCallback?.onSelected(getSelectedUsers())
            dismissDialog()
        }
    }

    /**
     * A 2400 px tall screen gives a 1800 px dialog.
     */
    override fun getDialogHeight(): Int = resources.displayMetrics.heightPixels * 3 / 4

    override fun getLayoutId(): Int {
        return R.layout.dialog_department_user
    }

    override fun getHostActivity(): Int = R.style.wj_BottomDialogStyle
    override fun initViews(): Boolean = true
    override fun initData(): Boolean = true
    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView(savedInstanceState: Bundle?) {
        // With no departments there is no root to show, so the dialog closes before any view is
        // bound.
        if (departments.isEmpty()) {
            dismissDialog()
            return
        }
        requireView().findViewById<TextView>(R.id.dialogTitleText).text = this.title
        setupRecyclerViews()
        updateSelectedText()
        // The root becomes the first title, and adding it fills both lists for the first time.
        departments.firstOrNull()?.let { addDepartmentTitle(it) }
    }
}
