/*
 * A multi-select tag filter field: the first time the picker opens, the Department list is turned
 * into a two-level tree of tag groups and tags, which is then reused on every later open. The
 * chosen leaf nodes are kept in selectedData, shown as names in the FilterTableListEditView and
 * returned as ids joined into one value that is also written back to field.defaultValue. A
 * comma-separated defaultValue is restored by matching it against the tree.
 */
package com.zendelia.rxk.table.screen.decoration

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.data.Department
import app.data.FieldDefinition
import app.logging2.LogSink
import app.util.joinToString
import app.util.orDefault
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.dialog.TagPickerDialog
import com.zendelia.rxk.dialog.TreeNode
import com.zendelia.rxk.table.screen.ScreenEngine
import com.zendelia.rxk.widget.FilterTableListEditView

class MultiSelectDecoration2(context: Context, field: FieldDefinition, engine: ScreenEngine) :
    SelectableFieldView(context, field, engine) {

    /**
     * Leaf tag nodes currently chosen; the picker and getInputValue read them, and confirm,
     * restore or reset replace them.
     */
    private val selectedData = mutableListOf<TreeNode>()
    /**
     * Group-to-tag tree built once by initBaseData; it stays empty until showSelectDialog has been
     * called with data.
     */
    private val allTagData = mutableListOf<TreeNode>()

    /**
     * Rebuilds the tree keeping only groups whose enable is 1; a group with no tags gets a parent
     * node whose children stay null.
     */
    private fun initBaseData(dataList: ArrayList<Department>) {
        allTagData.clear()
        dataList.forEach { group ->
            LogSink.instance.logEvent("标签名：${group.groupName}  启用：${group.enable}")
            if (group.enable == 1) {
                val parentTagNode = TreeNode(group.groupName, group.groupName)
                group.tagsList.forEach { tag ->
                    val childTagNode = TreeNode(tag.value, tag.label)
                    if (parentTagNode.children == null) {
                        parentTagNode.children = mutableListOf()
                    }
                    parentTagNode.children!!.add(childTagNode)
                }
                allTagData.add(parentTagNode)
            }
        }
    }

    /**
     * Restores selection from ids, e.g. tags ["a","b"] selects every child whose id is "a" or "b",
     * in tree order, not in tags order; with an empty tree nothing is selected.
     */
    private fun initDefaultStatus(tags: Array<String>) {
        val tagString = mutableListOf<String>()
        selectedData.clear()
        allTagData.forEach {
            it.children?.let { childrenNodes ->
                val currentSelectedData = mutableListOf<TreeNode>()
                childrenNodes.forEach { childNode ->
                    if (tags.contains(childNode.id)) {
                        currentSelectedData.add(childNode)
                    }
                }
                currentSelectedData.forEach { selectNode ->
                    selectedData.add(selectNode)
                    tagString.add(selectNode.name)
                }
            }
        }
        editView.setNewInstance(tagString)
    }

    private val editView: FilterTableListEditView by lazy {
        FilterTableListEditView(context).apply {
            setValueText(field.fieldName, false)
            setHint(field.tips.orDefault("请选择${field.fieldName}"))
        }
    }

    override fun getClickView(): View {
        return editView
    }

    /**
     * Has the side effect of syncing field.defaultValue, clearing it when nothing is selected.
     */
    override fun getInputValue(): Any? {
        return if (selectedData.isEmpty()) {
            field.defaultValue = ""
            null
        } else {
            val joinToString = selectedData.joinToString { it.id }
            field.defaultValue = joinToString
            joinToString
        }
    }

    override fun onCreateView(): View {
        return editView
    }

    /**
     * Guards initBaseData so the tree is built from the first non-empty list only; later lists are
     * ignored.
     */
    private var first = true
    override fun onGetMainDetail(dataList: ArrayList<Department>) {
        // A defaultValue like "x,y" becomes ["x","y"]; the catch falls back to no ids.
        val tags = try {
            field.defaultValue.toString().split(",").toTypedArray()
        } catch (e: Exception) {
            emptyArray()
        }
        initDefaultStatus(tags)
    }

    override fun reset() {
        field.defaultValue = ""
        selectedData.clear()
        editView.clearValue()
    }

    /**
     * Requires context to be an AppCompatActivity, otherwise the cast below throws.
     */
    override fun showSelectDialog(dataList: ArrayList<Department>) {
        if (dataList.isEmpty()) {
            ToastUtils.showShort("暂无数据")
            return
        }
        if (first) {
            first = false
            initBaseData(dataList)
        }
        // The predicate marks a node as preselected when its id equals any selected node's id.
        TagPickerDialog().setDialogTitle("选择标签")
            .setTagGroups(allTagData) {
                selectedData.any { sd -> sd.id == it.id }
            }
            .setOnConfirm { items ->
                selectedData.clear()
                val tagString = mutableListOf<String>()
                items.forEach { bean ->
                    selectedData.add(bean)
                    tagString.add(bean.name)
                }
                editView.setNewInstance(tagString)
            }
            .showDialog((context as AppCompatActivity).supportFragmentManager)
    }

}
