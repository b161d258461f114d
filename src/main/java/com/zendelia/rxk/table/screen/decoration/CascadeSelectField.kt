/*
 * Turns a flat JSON list of levelled items, taken from the field's default data, into a
 * three-level cascading picker, and keeps the chosen first, second and third items in fields.
 * createView forces the field to three levels, restores any saved comma-separated value through
 * loadData, and opens the picker when the content box gets a debounced tap. The picker's confirm
 * callback writes the chosen items back into those fields and refreshes the shown text, which
 * getShowText joins with " / ". getInputValue reads the same fields to build the comma-separated
 * value it submits and stores back as the field default, while reset clears them.
 */
package com.zendelia.rxk.table.screen.decoration

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import w1.OptionsPickerView
import w1.a_2
import app.config.LevelItem
import app.data.FieldDefinition
import app.util.dpToPxF
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.zendelia.rxk.R
import com.zendelia.rxk.table.screen.ScreenEngine

class CascadeSelectField(
    context: Context,
    field: FieldDefinition,
    engine: ScreenEngine
) : BaseFieldDecoration(context, field, engine) {

    /**
     * Inflated once on first use and then reused, so every method below looks up its title and
     * content views in this same view.
     */
    private val editView by lazy { LayoutInflater.from(context).inflate(2131558942, null) }

    // 所有
    private val allLevels: ArrayList<LevelItem> by lazy {
        // Parsed on first access and holds items of every level in one list; children point to
        // parents by value rather than by nesting, so the option lists are built by filtering this
        // list on level and parent.
        GsonUtils.fromJson<ArrayList<LevelItem>>(
            field.defaultData,
            object : TypeToken<ArrayList<LevelItem>>() {}.type
        )
    }
    /**
     * The current selection, one item per level; loadData and the picker callback set it,
     * getShowText and getInputValue read it, and reset clears it.
     */
    private var firstLevel: LevelItem? = null
    private var secondLevel: LevelItem? = null
    private var thirdLevel: LevelItem? = null
    /**
     * Starts with the first label and adds the second and third only when precisions reaches that
     * depth and the label is non-empty; for example, labels A, B and C give "A / B / C" with
     * precisions 3 and "A / B" with precisions 2.
     */
    private fun getShowText(first: LevelItem?, second: LevelItem?, third: LevelItem?): String {
        val showTextBuilder = StringBuilder()
        if (null != first) {
            showTextBuilder.append(first.pickerViewText)
        }
        if (field.precisions > 1) {
            if (null != second && !second.pickerViewText.isNullOrEmpty()) {
                showTextBuilder.append(" / ").append(second.pickerViewText)
            }
        }
        if (field.precisions > 2) {
            if (null != third && !third.pickerViewText.isNullOrEmpty()) {
                showTextBuilder.append(" / ").append(third.pickerViewText)
            }
        }
        return showTextBuilder.toString()
    }
    /**
     * Rebuilt on every call of showLevelPicker; the finish and cancel buttons in the custom layout
     * reach the picker through this field.
     */
    var pvOptions: OptionsPickerView<LevelItem>? = null
    override fun createView(): View {
        // 设置为多维
        field.precisions = 3
        // 设置标题
        editView.findViewById<AppCompatTextView>(R.id.title).text = field.fieldName
        // 设置提示
        editView.findViewById<AppCompatEditText>(R.id.content).hint = "请选择" + field.fieldName
        // 初始化数据
        this.loadData(field.defaultValue)
        // Each tap reopens the picker at the current selection, so it starts from what is already
        // chosen.
        editView.findViewById<AppCompatEditText>(R.id.content).setOnClickDebounced {
            showLevelPicker(allLevels, field.precisions, firstLevel, secondLevel, thirdLevel)
        }
        return editView
    }

    /**
     * Restores the selection from a stored value such as "a,b,c" by looking up each part by value
     * in the whole list, with no check of level or parent; a part with no match leaves that level
     * null, and one part or more than three set only the first level.
     */
    private fun loadData(defaultValue: Any?) {
        firstLevel = null
        secondLevel = null
        thirdLevel = null
        if (null == defaultValue) {
            editView.findViewById<AppCompatEditText>(R.id.content).setText("")
        } else {
            val value = defaultValue.toString()
            val values = value.split(",")
            when (values.size) {
                2 -> {
                    val val1 = values[0]
                    val val2 = values[1]
                    firstLevel = allLevels.find { it.value == val1 }
                    secondLevel = allLevels.find { it.value == val2 }
                }

                3 -> {
                    val val1 = values[0]
                    val val2 = values[1]
                    val val3 = values[2]
                    firstLevel = allLevels.find { it.value == val1 }
                    secondLevel = allLevels.find { it.value == val2 }
                    thirdLevel = allLevels.find { it.value == val3 }
                }

                else -> {
                    val val1 = values[0]
                    firstLevel = allLevels.find { it.value == val1 }
                }
            }
            // The text is rebuilt from whatever was found, so parts without a match simply drop
            // out of it.
            editView.findViewById<AppCompatEditText>(R.id.content).setText(
                getShowText(
                    firstLevel,
                    secondLevel,
                    thirdLevel
                )
            )
        }
    }

    /**
     * Builds the three parallel option lists the picker needs from the flat list, works out the
     * starting indices from the given items, and then shows the picker.
     */
    private fun showLevelPicker(
        levelItems: ArrayList<LevelItem>,
        maxLevel: Int,
        initFirst: LevelItem? = null,
        initSecond: LevelItem? = null,
        initThird: LevelItem? = null
    ) {
        // The first column holds the level-1 items, in list order.
        val options1Items: ArrayList<LevelItem> = ArrayList()
        for (item in levelItems) {
            if (item.level == 1) {
                options1Items.add(item)
            }
        }
        //二级数据
        val options2Items: ArrayList<ArrayList<LevelItem>> = ArrayList<ArrayList<LevelItem>>()
        // For each first-level item, collects its level-2 children, whose parent equals the item's
        // value, so options2Items[i] lines up with options1Items[i].
        for (first in options1Items) {
            val areaList: ArrayList<LevelItem> = ArrayList<LevelItem>()
            for (second in allLevels) {
                if (first.value == second.parent && second.level == 2) {
                    areaList.add(second)
                }
            }
            // 没有下级时放一个空项占位
            if (areaList.isEmpty()) {
                // The empty placeholder keeps every column non-empty, so index paths such as
                // options2Items[i][j] stay valid; the callback tests its empty value to clear that
                // level.
                val emptyItem = LevelItem()
                emptyItem.value = ""
                emptyItem.label = ""
                emptyItem.parent = ""
                areaList.add(emptyItem)
            }
            options2Items.add(areaList)
        }
        //三级数据
        val options3Items: ArrayList<ArrayList<ArrayList<LevelItem>>> = ArrayList()
        // Repeats the same nesting one level deeper: options3Items[i][j] holds the level-3
        // children of options2Items[i][j], with a placeholder wherever there are none.
        for (secondItems in options2Items) {
            val cityAreaList: java.util.ArrayList<ArrayList<LevelItem>> = ArrayList()
            for (thirdItem in secondItems) {
                val areaList: java.util.ArrayList<LevelItem> = ArrayList<LevelItem>()
                for (thirdData in allLevels) {
                    if (thirdItem.value == thirdData.parent && thirdData.level == 3) {
                        areaList.add(thirdData)
                    }
                }
                // 没有下级时放一个空项占位
                if (areaList.isEmpty()) {
                    val emptyItem = LevelItem()
                    emptyItem.value = ""
                    emptyItem.label = ""
                    emptyItem.parent = ""
                    areaList.add(emptyItem)
                }
                cityAreaList.add(areaList)
            }
            options3Items.add(cityAreaList)
        }
        var findFirstIndex = options1Items.indexOfFirst { it.value == initFirst?.value }
        var findSecondIndex = -1
        var findThirdIndex = -1
        if (findFirstIndex >= 0) {
            // The sublists hold one element each, so the second search looks only inside the
            // branch of the first item found, and the third only inside that second item;
            // break@loop stops at the first match.
            loop@ for (secondItems in options2Items.subList(findFirstIndex, findFirstIndex + 1)) {
                for (j in secondItems.indices) {
                    if (secondItems[j]?.value == initSecond?.value) {
                        findSecondIndex = j
                        break@loop
                    }
                }
            }
            if (findSecondIndex >= 0) {
                loop@ for (thirdItem in options3Items.subList(findFirstIndex, findFirstIndex + 1)) {
                    for (k in findSecondIndex..findSecondIndex) {
                        val thirdData: ArrayList<LevelItem> = thirdItem[k]
                        for (l in thirdData.indices) {
                            if (thirdData[l]?.value == initThird?.value) {
                                findThirdIndex = l
                                break@loop
                            }
                        }
                    }
                }
            }
        }
        // Any index that was not found falls back to 0; for example, a first item at index 2 with
        // no matching second item opens at (2, 0, 0).
        if (findFirstIndex < 0) {
            findFirstIndex = 0
        }
        if (findSecondIndex < 0) {
            findSecondIndex = 0
        }
        if (findThirdIndex < 0) {
            findThirdIndex = 0
        }
        pvOptions =
            a_2(
                context
            ) { options1: Int, option2: Int, options3: Int, _: View? ->
                val tx: String? = if (options1Items.isNotEmpty()) {
                    // options1, option2 and options3 index the nested lists in the same order as
                    // they were built, and the placeholders keep every level in range.
                    val item = options1Items[options1]
                    firstLevel = item
                    item.pickerViewText
                } else {
                    ""
                }
                if (options2Items.isNotEmpty()) {
                    val item = options2Items[options1][option2]
                    // Choosing a placeholder clears this level, so getShowText and getInputValue
                    // skip it.
                    if ("" != item.value) {
                        secondLevel = item
                        item.pickerViewText
                    } else {
                        secondLevel = null
                    }
                }
                if (options3Items.isNotEmpty()) {
                    val item = options3Items[options1][option2][options3]
                    if ("" != item.value) {
                        thirdLevel = item
                        item.pickerViewText
                    } else {
                        thirdLevel = null
                    }
                }
                editView.findViewById<AppCompatEditText>(R.id.content)
                    .setText(getShowText(firstLevel, secondLevel, thirdLevel))
            }
                .i(
                    findFirstIndex,
                    findSecondIndex,
                    findThirdIndex
                ) //设置默认选中项
                .g(R.layout.pickerview_custom_options) { v ->
                    val ivCancel =
                        v.findViewById<TextView>(R.id.iv_cancel)
                    val tvSubmit = v.findViewById<TextView>(R.id.tv_finish)
                    v.findViewById<TextView>(R.id.tv_title)
                        .text = "请选择" + field.fieldName
                    // Both buttons act on the field, which by then holds the picker built in this
                    // call.
                    ivCancel.setOnClickDebounced { pvOptions?.g() }
                    tvSubmit.setOnClickDebounced {
                        pvOptions?.z()
                        pvOptions?.g()
                    }
                }
                .e(14) //设置内容文字大小
                .l(
                    Color.parseColor("#FF333539")
                ) //设置分割线的颜色
                .h(1.dpToPxF())
                .isDialog(true).a<LevelItem>()
        // maxLevel decides how many of the lists are handed to the picker; createView always
        // passes field.precisions, which it has set to 3.
        when (maxLevel) {
            2 -> {
                //二级联动
                pvOptions?.B(options1Items, options2Items)
            }

            3 -> {
                //三级联动
                pvOptions?.C(options1Items, options2Items, options3Items)
            }

            else -> {
                pvOptions?.A(options1Items)
            }
        }
        pvOptions?.v()
    }

    override fun getInputValue(): Any? {
        val content =
            editView.findViewById<AppCompatEditText>(R.id.content).text.toString()
        // An empty box means nothing is chosen, so it returns null without touching the field
        // default.
        if (content.isEmpty()) {
            return null
        }
        val submitValueBuilder = StringBuilder()
        // Joins the stored values with commas down to the field's depth, skipping deeper levels
        // that are missing or empty; for example, first "10", second "" and precisions 3 give
        // "10".
        when (field.precisions) {
            2 -> {
                val first = firstLevel?.value
                val second = secondLevel?.value
                submitValueBuilder.append(first)
                if (!second.isNullOrEmpty()) {
                    submitValueBuilder.append(",").append(second)
                }
            }

            3 -> {
                val first = firstLevel?.value
                val second = secondLevel?.value
                val third = thirdLevel?.value
                submitValueBuilder.append(first)
                if (!second.isNullOrEmpty()) {
                    submitValueBuilder.append(",").append(second)
                }
                if (!third.isNullOrEmpty()) {
                    submitValueBuilder.append(",").append(third)
                }
            }

            else -> {
                submitValueBuilder.append(firstLevel?.value)
            }
        }
        val submitValue = submitValueBuilder.toString()
        // Stores the submitted string back as the default, so a later loadData brings back the
        // same selection.
        field.defaultValue = submitValue
        return submitValue
    }

    /**
     * Clears the selection and the stored default; with every level null, getShowText returns an
     * empty string and the box goes blank.
     */
    override fun reset() {
        firstLevel = null
        secondLevel = null
        thirdLevel = null
        field.defaultValue = ""
        editView.findViewById<AppCompatEditText>(R.id.content)
            .setText(getShowText(firstLevel, secondLevel, thirdLevel))
    }
}
