/*
 * Renders a form field whose value is a comma-separated path of up to three codes, resolved
 * against a flat list of LevelItem entries parsed from the field's JSON default data. Stored
 * values are turned back into items by loadData and getChildTableDisplayText, shown as labels
 * joined by " / " up to field.precisions levels, and written out again by getInputValue. Editing
 * goes through showLevelPicker, whose selection callback overwrites the shared level fields,
 * refreshes the edit text and revalidates. The three level fields are the shared state: loadData
 * resets them, the picker callback replaces them and getInputValue reads them, while the edit text
 * decides whether any value exists.
 */
package com.zendelia.rxk.table.decoration

import w1.OptionsPickerView
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.config.LevelItem
import app.data.FieldDefinition
import app.util.dpToPxF
import app.util.hasText
import app.util.orDefault
import app.util.setOnClickDebounced
import app.util.setOnFocusChanged
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.EditErrorFrameLayout
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.widget.SpannableLabels
import w1.a_2

/**
 * 层级选择字段
 */
class LevelPickerField(
    context: Context, field: FieldDefinition, engine: TableEngine,
    viewModel: BaseViewModel
) : TableFieldBase(context, field, engine, viewModel) {

    /**
     * Parsed once, on first use, from field.defaultData; items of every depth share this one list
     * and are linked by their parent value and a level number of 1, 2 or 3.
     */
    private val allLevels: ArrayList<LevelItem> by lazy {
        GsonUtils.fromJson(field.defaultData, object :
            TypeToken<ArrayList<LevelItem>>() {}.type)
    }

    /**
     * Current selection at each depth; null means nothing is chosen at that depth.
     */
    private var firstLevel: LevelItem? = null
    private var secondLevel: LevelItem? = null
    private var thirdLevel: LevelItem? = null

    /**
     * The second label is added only when precisions > 1 and the third only when precisions > 2,
     * and empty labels are skipped; the first label has no such check. With precisions 2 and items
     * labelled A, B and C the result is "A / B".
     */
    private fun getShowText(
        first: LevelItem?,
        second: LevelItem?,
        third: LevelItem?
    ): String = StringBuilder().apply {
        if (first != null) append(first.pickerViewText)
        if (second != null && field.precisions > 1) {
            second.pickerViewText.let { tx ->
                if (tx != null && tx.isNotEmpty()) {
                    append(" / ").append(tx)
                }
            }
        }
        if (third != null && field.precisions > 2) {
            third.pickerViewText.let { tx ->
                if (tx != null && tx.isNotEmpty()) {
                    append(" / ").append(tx)
                }
            }
        }
    }.toString()

    /**
     * 加载数据
     */
    private fun loadData(data: Any?) {
        // Reset first so that a value resolving to fewer levels never keeps a stale deeper
        // selection from an earlier load.
        firstLevel = null
        secondLevel = null
        thirdLevel = null

        if (data == null) {
            if (!toDisplay) {
                // 这里目前什么都不用做
            } else {
                displayView.findViewById<TextView>(R.id.displayText).text =
                    "-"
            }
        } else if (hasText(data)) {
            // For example, "11,1102" splits into two parts and fills the first and second levels,
            // while one part or more than three fills only the first. Each part is matched by
            // value across all levels without checking its parent, and an unknown code leaves that
            // level null.
            val list = data.toString().split(",")

            when (list.size) {
                3 -> {
                    firstLevel = allLevels.firstOrNull { it.value == list[0] }
                    secondLevel = allLevels.firstOrNull { it.value == list[1] }
                    thirdLevel = allLevels.firstOrNull { it.value == list[2] }
                }
                2 -> {
                    firstLevel = allLevels.firstOrNull { it.value == list[0] }
                    secondLevel = allLevels.firstOrNull { it.value == list[1] }
                }
                else -> {
                    firstLevel = allLevels.firstOrNull { it.value == list[0] }
                }
            }
            // In edit mode this text is also what getInputValue and canSubmit test for emptiness.
            if (!toDisplay) {
                val tx =
                    editView.findViewById<TextView>(R.id.editInputText)
                tx.text =
                    getShowText(firstLevel, secondLevel, thirdLevel)
            } else {
                val tx =
                    displayView.findViewById<TextView>(R.id.displayText)
                tx.text =
                    getShowText(firstLevel, secondLevel, thirdLevel)
            }
        } else {
            // Blank data is handled like null: in display mode it shows "-".
            if (!toDisplay) {
                // 这里目前什么都不用做
            } else {
                displayView.findViewById<TextView>(R.id.displayText).text =
                    "-"
            }
        }
    }

    /**
     * 层级选择器
     */
    internal var pvOptions: OptionsPickerView<LevelItem>? = null

    /**
     * Builds three structures indexed by option position. ndata holds level 1, sdata[i] holds the
     * level-2 children of ndata[i], and tdata[i][j] holds the level-3 children of sdata[i][j].
     * Children always come from allLevels, even though level 1 is taken from items.
     */
    private fun showLevelPicker(
        items: ArrayList<LevelItem>, levelCount: Int,
        selected1: LevelItem? = null,
        selected2: LevelItem? = null,
        selected3: LevelItem? = null
    ) {
        var sel1 = -1
        var sel2 = -1
        var sel3 = -1

        val ndata = items.filterTo(arrayListOf()) { it.level == 1 }
        val sdata = arrayListOf<ArrayList<LevelItem>>()
        val tdata = arrayListOf<ArrayList<ArrayList<LevelItem>>>()

        // 第一层
        ndata.forEach { item ->
            val next =
                allLevels.filterTo(arrayListOf()) { it.parent == item.value && it.level == 2 }
            // The placeholder keeps every inner list non-empty, so the callback's index lookups
            // always land on an element; its empty value is turned back into null there.
            if (next.isEmpty()) {
                // 没有下级时补一个空选项占位
                val first = LevelItem().apply {
                    this.value = ""
                    this.label = ""
                    this.parent = ""
                }
                next.add(first)
            }
            sdata.add(next)
        }

        // 第二层
        sdata.forEach { subItem ->
            val third = arrayListOf<ArrayList<LevelItem>>()
            subItem.forEach {
                val thirdItems =
                    allLevels.filterTo(arrayListOf()) { lt -> lt.parent == it.value && lt.level == 3 }
                // Same placeholder rule one level down, so tdata[i][j] always has at least one
                // item.
                if (thirdItems.isEmpty()) {
                    // 没有下级时补一个空选项占位
                    val first = LevelItem().apply {
                        this.value = ""
                        this.label = ""
                        this.parent = ""
                    }
                    thirdItems.add(first)
                }
                third.add(thirdItems)
            }
            tdata.add(third)
        }

        // 处理选中值
        sel1 = ndata.indexOfFirst { it.value == selected1?.value }
        // sel2 and sel3 are positions inside the groups under the selected first and second levels.
        // They are searched only when the first level matched, and stay -1 when nothing matches.
        if (sel1 >= 0) {
            // The one-element subList limits the search to the children of the matched first-level
            // item.
            for (group in sdata.subList(sel1, sel1 + 1)) {
                for (tIndex in group.indices) {
                    if (group[tIndex].value == selected2?.value) {
                        sel2 = tIndex
                        break
                    }
                }
                if (sel2 >= 0) break
            }
            if (sel2 >= 0) {
                for (group in tdata.subList(sel1, sel1 + 1)) {
                    // Limits the third-level search to the group under both sel1 and sel2.
                    for (item in group.subList(sel2, sel2 + 1)) {
                        for (i in item.indices) {
                            if (item[i].value == selected3?.value) {
                                sel3 = i
                                break
                            }
                        }
                        if (sel3 >= 0) break
                    }
                    if (sel3 >= 0) break
                }
            }
        }

        // Unmatched positions fall back to 0, so with no prior selection the starting positions
        // are 0, 0, 0.
        if (sel1 < 0) sel1 = 0
        if (sel2 < 0) sel2 = 0
        if (sel3 < 0) sel3 = 0

        // The callback indexes ndata, sdata and tdata with its three option values; a placeholder
        // (value "") clears that level. getShowText and getInputValue cut the result back to
        // field.precisions levels.
        pvOptions = a_2(context) { option1, option2, option3, v ->
            if (ndata.isNotEmpty()) {
                firstLevel = ndata[option1]
                firstLevel?.pickerViewText
            }
            if (sdata.isNotEmpty()) {
                // 派发对应选项
                val temp2 = sdata[option1][option2]
                if (temp2.value != "") {
                    secondLevel = temp2
                    secondLevel!!.pickerViewText
                } else {
                    secondLevel = null
                }
            }
            if (tdata.isNotEmpty()) {
                val temp3 = tdata[option1][option2][option3]
                if (temp3.value != "") {
                    thirdLevel = temp3
                    thirdLevel!!.pickerViewText
                } else {
                    thirdLevel = null
                }
            }

            editView.findViewById<TextView>(R.id.editInputText).text =
                getShowText(firstLevel, secondLevel, thirdLevel)

            // Revalidates right after a selection so that a required-field error shown earlier is
            // cleared once text is present.
            canSubmit()
        }
            .i(sel1, sel2, sel3)
            .g(R.layout.layout_options_picker) { v ->
                // 复杂布局
                with(v) {
                    val btnCancel = findViewById<TextView>(R.id.btnCancel)
                    val btnSubmit = findViewById<TextView>(R.id.btnSubmit)
                    val tvTitle = findViewById<TextView>(R.id.tvTitle)
                    // The title includes the field name.
                    tvTitle.text = "请选择${field.fieldName}"
                    // Both buttons act through pvOptions, so they work on the object built by this
                    // call.
                    btnCancel.setOnClickDebounced {
                        pvOptions?.g()
                    }
                    btnSubmit.setOnClickDebounced {
                        pvOptions?.z()
                        pvOptions?.g()
                    }
                }
            }
            .e(14)
            .l(Color.parseColor("#FF333539"))
            .h(1.dpToPxF())
            .a<LevelItem>()

        // 现在确定数据了
        when (levelCount) {
            // levelCount is field.precisions: 2 passes two lists, 3 passes all three, and any
            // other value passes only the first level.
            2 -> pvOptions?.B(ndata, sdata)
            3 -> pvOptions?.C(ndata, sdata, tdata)
            else -> pvOptions?.A(ndata)
        }

        pvOptions?.v()
    }

    // ===============================================> 实现

    override fun canSubmit(showTip: Boolean): Boolean {
        // 当存在红星且值为空的情况下
        if (!showTip && field.writeFlag == 1 &&
            editView.findViewById<TextView>(R.id.editInputText).text.toString().isEmpty()
        ) {
            // Reached only for a required field (writeFlag 1) with empty text while showTip is
            // false; in every other case the path below clears the error and returns true, so a
            // call with showTip true skips the required check.
            val tx =
                editView.findViewById<TextView>(R.id.editErrorTipText)
            tx.text = "*请输入${field.fieldName}"
            val ft =
                editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView)
            ft.setError(true)
            return false
        }
        // Clears any tip and error state left by an earlier failed check.
        editView.findViewById<TextView>(R.id.editErrorTipText).text = ""
        val ft = editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView)
        ft.setError(false)
        return true
    }

    /**
     * Inflated on first access from any method, with no parent; later lookups reuse this instance.
     */
    private val displayView by lazy {
        LayoutInflater.from(context).inflate(R.layout.table_display_level_picker, null)
    }
    override fun getDisplayContentView(): TextView =
        displayView.findViewById(R.id.displayText)

    private val editView by lazy {
        LayoutInflater.from(context).inflate(R.layout.table_edit_level_picker, null)
    }
    override fun getEditContentView(): TextView =
        editView.findViewById(R.id.editInputText)

    /**
     * Only the title is set here; the value text comes from loadData.
     */
    override fun createDisplayField(): View {
        val displayTitle = displayView.findViewById<TextView>(R.id.displayTitle)
        displayTitle.text = field.fieldName

        return displayView
    }

    override fun createEditField(isValid: Boolean): View {
        val editTitle = editView.findViewById<TextView>(R.id.editTitle)
        // The required marker follows writeFlag 1, the same flag canSubmit checks.
        editTitle.text = SpannableLabels.buildRequiredLabel(
            field.writeFlag == 1,
            field.fieldName
        )

        val editInputText = editView.findViewById<TextView>(R.id.editInputText)
        editInputText.hint = orDefault(field.tips, "请选择")
        // Revalidates when the callback's flag is false.
        editInputText.setOnFocusChanged {
            if (!it)
                canSubmit()
        }
        editInputText.isEnabled = isForbid(isValid)
        // A disabled input loses all of its compound drawables.
        if (!editInputText.isEnabled) {
            editInputText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
        }
        editInputText.setOnClickDebounced {
            // Clears focus across the engine before the picker opens; the current selections are
            // passed so the picker starts at them.
            engine.clearAllFocus()

            showLevelPicker(
                allLevels, field.precisions,
                firstLevel, secondLevel, thirdLevel
            )
        }

        return editView
    }

    /**
     * Parses like loadData but into locals, leaving the shared selection untouched. Blank text
     * returns "-", while null returns an empty string because all three items stay null.
     */
    override fun getChildTableDisplayText(data: Any?): String {
        var first: LevelItem? = null
        var second: LevelItem? = null
        var third: LevelItem? = null
        if (data != null) {
            val tx = data.toString()

            if (hasText(tx)) {
                val list = tx.split(",")

                when (list.size) {
                    3 -> {
                        first = allLevels.firstOrNull { it.value == list[0] }
                        second = allLevels.firstOrNull { it.value == list[1] }
                        third = allLevels.firstOrNull { it.value == list[2] }
                    }
                    2 -> {
                        first = allLevels.firstOrNull { it.value == list[0] }
                        second = allLevels.firstOrNull { it.value == list[1] }
                    }
                    else -> {
                        first = allLevels.firstOrNull { it.value == list[0] }
                    }
                }
                return getShowText(first, second, third)
            } else {
                return "-"
            }
        } else {
            return getShowText(first, second, third)
        }
    }

    override fun getEditShowingText(): String =
        editView.findViewById<TextView>(R.id.editInputText).text.toString()

    // 获取输入值
    override fun getInputValue(): Any? {
        // Empty edit text means no value even if level fields are still set.
        val inputText = editView.findViewById<TextView>(R.id.editInputText).text.toString()
        if (inputText.isEmpty()) return null

        val fieldValue = StringBuilder()
        // Example: precisions 3 with first "11", second cleared by a placeholder and third null
        // gives "11"; cleared levels are left out instead of written as empty parts.
        when (field.precisions) {
            2 -> {
                val first = firstLevel?.value
                val second = secondLevel?.value
                fieldValue.append(first)
                if (!second.isNullOrEmpty()) {
                    fieldValue.append(",").append(second)
                }
            }
            3 -> {
                val first = firstLevel?.value
                val second = secondLevel?.value
                val third = thirdLevel?.value
                fieldValue.append(first)
                if (!second.isNullOrEmpty()) {
                    fieldValue.append(",").append(second)
                }
                if (!third.isNullOrEmpty()) {
                    fieldValue.append(",").append(third)
                }
            }
            else -> fieldValue.append(firstLevel?.value)
        }
        return fieldValue.toString()
    }

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        // The value from engine.getFieldValue goes to loadData, which resets and rebuilds the
        // selection and the shown text.
        loadData(engine.getFieldValue(field, inputData))
    }

}
