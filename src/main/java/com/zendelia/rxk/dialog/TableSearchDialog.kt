/*
 * A screen-wide bottom sheet that searches the reference records of one table field through
 * TableEngine and hands back the record the user taps. Callers set tableField, tableEngine,
 * onItemSelected and, optionally, keyword before showing it. Each search result replaces the
 * contents of the shared items list and triggers a full adapter refresh. For the door-appointment
 * realName field, each row also shows a masked phone number taken from the record's source data.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.base.BaseListAdapter
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.widget.SearchEditView
import app.config.TableFieldConfig.TableType
import app.data.FieldDefinition
import app.data.ReferenceValue
import app.decoration.SpacingDecoration
import com.blankj.utilcode.util.ScreenUtils
import app.util.dpToPx
import app.util.getString
import app.util.hasText
import app.util.orEmpty
import app.util.setOnClickDebounced

class TableSearchDialog : BaseDialogFragment() {

    var tableField: FieldDefinition? = null
    var tableEngine: TableEngine? = null
    var onItemSelected: ((ReferenceValue) -> Unit)? = null

    /**
     * This list is mutated in place and never reassigned, so the adapter, the spacing decoration
     * and the click handler all keep seeing the latest results.
     */
    private val items = ArrayList<ReferenceValue>()
    private var adapter: BaseListAdapter<ReferenceValue>? = null
    /**
     * When non-empty, setupRecyclerView puts this text in the search box with the cursor at the
     * end and runs a search with it.
     */
    var keyword = ""

    /**
     * Returns two thirds of the screen height in integer pixels, so a 1600 px screen gives 3200 /
     * 3 = 1066.
     */
    override fun usesEventBus(): Int = ScreenUtils.getScreenHeight() * 2 / 3

    override fun getLayoutId2(): Int = R.layout.layout_table_search

    override fun getHostActivity(): Int = 2131951860

    override fun initViews(): Boolean = true

    override fun initData(): Boolean = true

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getDialogWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<AppCompatTextView>(R.id.cancel)
            .setOnClickDebounced {
                KeyboardUtils.hideSoftInput(requireView().findViewById<SearchEditView>(R.id.inputText))
                dismissDialog()
            }

        // The position indexes items, which is the adapter's data list, so the record passed to
        // the callback matches the tapped row.
        adapter?.setOnItemClickListener { adapter, _, position ->
            onItemSelected?.invoke(items[position])
            dismissDialog()
        }

        requireView().findViewById<SearchEditView>(R.id.inputText)
            .configure("请输入") { search(it.orEmpty()) }
    }

    override fun initView(bundle: Bundle?) {
        // Focus is requested 500 ms later through the nullable view, so the call does nothing if
        // the view is already gone by then.
        requireView().findViewById<SearchEditView>(R.id.inputText)
            .searchEdit
            ?.postDelayed({
                view?.findViewById<SearchEditView>(R.id.inputText)
                    ?.searchEdit
                    ?.requestFocus()
            }, 500)

        // 设置 RecyclerView
        setupRecyclerView()

        val title: AppCompatTextView = requireView().findViewById(R.id.title)
        title.text = "${tableField?.fieldName}"
        KeyboardUtils.showSoftInput(requireView().findViewById<SearchEditView>(R.id.inputText))
        // Runs an initial search, which with an empty keyword asks the engine for unfiltered
        // results.
        search(keyword)
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(SpacingDecoration(1.dpToPx(), 6.dpToPx(), 0, items, 1))
        adapter = object : BaseListAdapter<ReferenceValue>(R.layout.layout_table_search_item, items) {
            override fun convert(holder: BaseViewHolder, item: ReferenceValue) {
//                上门预约界面需要特殊处理
                val displayValue = buildString {
                    append(item.displayValue ?: "")
                    if (isPhoneMaskRequired()) {
                        val phone = item.sourceData.getString("phone")
                        val maskedPhone = try {
                            // Masks the middle four digits of the first 11-digit run, so
                            // "12345678901" becomes "123****8901"; text without such a run is
                            // returned unchanged.
                            phone.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2")
                        } catch (e: Exception) {
                            phone
                        }
                        // The full row then reads, for example, "Name （123****8901）" with
                        // full-width brackets.
                        append(" （$maskedPhone）")
                    }
                }
                holder.setText(com.luck.picture.lib.R.id.title, displayValue)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        if (keyword.hasText()) {
            requireView().findViewById<SearchEditView>(R.id.inputText).searchEdit?.setText(keyword)
            requireView().findViewById<SearchEditView>(R.id.inputText).searchEdit?.setSelection(keyword.length)
            search(keyword)
        }
    }

    /**
     * True only when the field's table type code is MAKE_APPOINTMENT_ON_DOOR and its code is
     * "realName"; with no field set it is false.
     */
    private fun isPhoneMaskRequired(): Boolean {
        return tableField?.let {
            it.tableType == TableType.MAKE_APPOINTMENT_ON_DOOR.code && it.fieldCode == "realName"
        } ?: false
    }

    private fun search(keyword: String) {
        // Without a field or an engine the search does nothing and the list stays as it was.
        val field = tableField ?: return
        val engine = tableEngine ?: return
        engine.getReferenceData(field, keyword, field.tableField) {
            // Results replace the list instead of being appended, so each keyword shows only its
            // own matches.
            items.clear()
            items.addAll(it)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
