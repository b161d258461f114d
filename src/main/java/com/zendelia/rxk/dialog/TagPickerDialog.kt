/*
 * Shows a full-width bottom dialog that lists tag groups and their tags, with a search box and a
 * submit button. The caller sets the title, groups and confirm callback through chainable setters
 * before the view is built, because initView(Bundle?) reads them at that point. A search builds
 * filtered copies of the groups that hold the original tag objects, so selections made while
 * filtering land in tagGroups, which submit then scans for selected tags.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.orEmpty
import app.util.setOnClickDebounced
import com.zendelia.rxk.base.BaseDialogFragment
import com.blankj.utilcode.util.ScreenUtils
import kotlinx.android.synthetic.main.dialog_tag_picker.*

class TagPickerDialog : BaseDialogFragment() {
    private var onConfirmed: ((List<TreeNode>) -> Unit)? = null
    private var dialogTitle = ""
    private var tagGroups = mutableListOf<TreeNode>()
    private val adapter by lazy { TagGroupAdapter() }

    override fun getDialogWidth(): Int = ScreenUtils.getScreenWidth()

    override fun initView() {
        super.initView()
        backText.setOnClickDebounced { dismissDialog() }
        submitText.setOnClickDebounced {
            val selected = ArrayList<TreeNode>()
            // Reads tagGroups, so while a search filter is active, selected tags hidden by it
            // are still returned. Only second-level children are collected.
            tagGroups.forEach { group ->
                group.children?.forEach { tag ->
                    if (tag.selected) {
                        selected.add(tag)
                    }
                }
            }
            // The callback gets an empty list when nothing is selected, and the dialog closes
            // either way.
            onConfirmed?.invoke(selected)
            dismissDialog()
        }
    }

    fun setOnConfirm(onConfirm: ((List<TreeNode>) -> Unit)?): TagPickerDialog {
        this.onConfirmed = onConfirm
        return this
    }

    // Keeps the given list itself rather than a copy. The resolver only sets selected to true, so
    // flags already set on other tags stay in place.
    fun setTagGroups(
        dataProvider: List<TreeNode>,
        selectionResolver: ((TreeNode) -> Boolean)?
    ): TagPickerDialog {
        tagGroups = dataProvider as MutableList<TreeNode>
        if (selectionResolver != null) {
            tagGroups.forEach { group ->
                group.children?.filter { selectionResolver(it) }?.forEach { tag ->
                    tag.selected = true
                }
            }
        }
        return this
    }

    fun setDialogTitle(dialogTitle: String): TagPickerDialog {
        this.dialogTitle = dialogTitle
        return this
    }

    override fun initView(savedInstanceState: Bundle?) {
        dialogTitleText.text = dialogTitle
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setNewInstance(tagGroups)

        searchEditView.run {
            // A tag stays only when its name equals the query ignoring case, not when it merely
            // contains it. A null or empty query keeps every tag, and groups left with no matching
            // tags are dropped from the shown list.
            configure("请输入标签名") { str: String? ->
                val list = mutableListOf<TreeNode>()
                for (item in tagGroups) {
                    val newItem = TreeNode(item.id, item.name)
                    val children = item.children?.filter { node ->
                        node.name.equals(str.orEmpty(), ignoreCase = true) || str.isNullOrEmpty()
                    }
                    if (!children.isNullOrEmpty()) {
                        newItem.children = ArrayList()
                        newItem.children?.addAll(children)
                        list.add(newItem)
                    }
                    adapter.setNewInstance(list)
                }
            }
        }
    }

    override fun getDialogHeight(): Int = -2

    override fun getLayoutId2(): Int = 2131558594

    override fun getHostActivity(): Int = 2131951860

    override fun getGravity(): Int = Gravity.BOTTOM
}
