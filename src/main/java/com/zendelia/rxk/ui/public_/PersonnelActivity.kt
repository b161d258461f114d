/*
 * Shows a list of employees that the user can search and pick from, and returns the chosen ids and
 * names to the caller as comma-joined strings. The launcher functions put the options into intent
 * extras, and the activity reads them lazily. initView picks which view-model request loads the
 * employees. The employees observer then marks earlier picks, drops excluded people, works out
 * each name's pinyin initial, sorts the list and builds the section headers before filling the
 * adapter. Searching rebuilds the sections and adapter from the full list. Taps toggle check flags
 * within the count limit, and submitting sets the result and finishes.
 */
package com.zendelia.rxk.ui.public_

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import app.util.orDefault
import app.util.orEmpty
import app.util.toStringOrDefault

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.UserIndexAdapter
import com.zendelia.rxk.base.BaseVmActivity
import com.customer.entity.ContactBean
import com.customer.entity.CustomerType
import com.customer.entity.ModuleType
import com.customer.entity.OpenSeaInfo
import com.customer.entity.SectionItem
import com.zendelia.rxk.widget.SideIndexBar

import com.chad.library.adapter.base.listener.OnItemClickListener

import kotlinx.android.synthetic.main.activity_personnel.*

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

import app.decoration.SectionHeaderDecoration

class PersonnelActivity : BaseVmActivity<PersonnelVM>(),
    SideIndexBar.OnSideIndexChangedListener,
    OnItemClickListener {

    private var adapter = UserIndexAdapter()
    /**
     * Holds every loaded contact after exclusion, and filtering never shrinks it. The check state
     * lives on the ContactBean objects themselves, so checks survive a search and are still
     * counted against the limit.
     */
    private var contacts: MutableList<ContactBean> = mutableListOf()
    private var keyword: String = ""

    /**
     * These extras are read once, on first use. Their defaults match the launcher's defaults, and
     * the launcher has already raised any maxSelected below 1 to 1.
     */
    private val maxSelectedToolbar: Int by lazy { intent.getIntExtra("maxSelected", Int.MAX_VALUE) }
    private val showCheckBoxToolbar: Boolean by lazy { intent.getBooleanExtra("showCheckBox", true) }
    private val multipleChooseToolbar: Boolean by lazy { intent.getBooleanExtra("multipleChoose", true) }
    private val businessTypeToolbar: ModuleType? by lazy {
        intent.getSerializableExtra("businessType") as? ModuleType
    }
    private val transferBusinessTypeToolbar: CustomerType? by lazy {
        intent.getSerializableExtra("transferBusinessType") as? CustomerType
    }
    /**
     * If the extra is absent, this is an empty array, so nobody is excluded.
     */
    private val excludePersonIdsToolbar: LongArray by lazy {
        intent.getLongArrayExtra("excludePersonIds") ?: LongArray(0)
    }
    /**
     * Holds comma-separated ids that start out checked. Each entry is compared as an exact string
     * with emp.id.toString(), so "3,7" checks the employees with ids 3 and 7.
     */
    private val historyPersonIdsToolbar: String? by lazy {
        intent.getStringExtra("historyPersonIds")
    }
    private val openSecAssignmentBeanToolbar: OpenSeaInfo? by lazy {
        intent.getSerializableExtra("openSecAssignmentBean") as? OpenSeaInfo
    }

    // Shared with the item decoration, which reads the section headers from it.
    private val sections = mutableListOf<SectionItem<ContactBean>>()

    /**
     * The decoration keeps a reference to the same sections list. buildSections refills that list
     * in place, so the headers follow each rebuild.
     */
    private val sectionDecoration: SectionHeaderDecoration<ContactBean> by lazy {
        SectionHeaderDecoration(this, sections)
    }

    override fun initData() {
        super.initData()
        // Submits the full contact list, so checked contacts hidden by an active search are
        // returned too.
        tv_ok.setOnClickListener { submitSelection(contacts) }
        // Each query replaces keyword and re-filters. A null query becomes an empty string, which
        // every name contains, so all contacts show again.
        searchLayout.configure("客户姓名/手机号") { query ->
            keyword = query.orEmpty()
            filterContacts()
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // The list is cleared on each emission, so a repeat delivery replaces the contacts instead
        // of duplicating them.
        viewModel.employees.observe(this) { employees ->
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            contacts.clear()
            employees.forEach { emp ->
                historyPersonIdsToolbar?.split(",")?.forEach { s ->
                    if (s == emp.id.toString()) {
                        emp.isCheck = true
                    }
                }
                // A null id is looked up as -1 in the exclusion array.
                if (excludePersonIdsToolbar.isNotEmpty()
                    && excludePersonIdsToolbar.contains((emp.id ?: -1).toLong())
                ) {
                    // This returns from the lambda, so it skips only this employee, like continue.
                    return@forEach
                }
                contacts.add(emp)
            }
            // Upper case without tone marks, so only the first letter of the reading is kept as
            // the index key.
            val format = HanyuPinyinOutputFormat().apply {
                caseType = HanyuPinyinCaseType.UPPERCASE
                toneType = HanyuPinyinToneType.WITHOUT_TONE
            }
            val iterator = contacts.iterator()
            while (iterator.hasNext()) {
                val emp = iterator.next()
                val keyName = emp.realName.orDefault("#")
                // A contact removed here is neither listed nor submittable.
                if (keyName.isEmpty()) {
                    iterator.remove()
                    continue
                }
                // Only the first character of the trimmed name decides the section. When pinyin4j
                // gives no reading (null), as for non-Chinese characters, or throws, the key is
                // "#".
                val char = keyName.trim().toStringOrDefault("#").toCharArray()[0]
                emp.namePY = try {
                    PinyinHelper.toHanyuPinyinStringArray(char, format)
                        ?.let { s -> s[0].substring(0, 1) }
                        ?: "#"
                } catch (e: Exception) {
                    "#"
                }
                // Copied onto each contact so the adapter can show or hide its checkbox.
                emp.isShowCheck = showCheckBoxToolbar
            }
            // Sorts by the first character only, and nulls sort first. "#" (0x23) sorts before
            // "A", so that group leads. The sort is stable, so contacts under one letter keep the
            // order the server sent.
            contacts.sortWith { o1, o2 ->
                compareValues(
                    o1.namePY?.substring(0, 1),
                    o2.namePY?.substring(0, 1),
                )
            }

            // The sections are built from the same sorted list that goes to the adapter, so
            // section i matches adapter position i.
            buildSections(contacts)
            adapter.setList(contacts)
        }
    }


    override fun initView(contentView: View) {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, com.lljjcoder.style.citypickerview.R.color.white))
        cp_side_index_bar.apply {
            setOverlayTextView(cp_overlay)
            setOnIndexChangedListener(this@PersonnelActivity)
        }

        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@PersonnelActivity)
            addItemDecoration(sectionDecoration)
            adapter = this@PersonnelActivity.adapter
        }
        this.adapter.setOnItemClickListener(this)
        val bt = businessTypeToolbar?.code
        val trans = transferBusinessTypeToolbar?.code
        // Requests are tried in a fixed priority: open-sea info, then a business type code above
        // -1, then a transfer type code above -1, and otherwise the whole department list. For
        // example, a business type code of 0 calls requestPerson(0), while -1 falls through to the
        // next branch.
        when {
            openSecAssignmentBeanToolbar != null -> {
                openSecAssignmentBeanToolbar?.let { open ->
                    viewModel.requestPersonWithOpenSeaAssignment(openSeaId = open.openSeaId, open.enterprise)
                }
            }

            (bt != null && bt > -1) -> {
                viewModel.requestPerson(bt)
            }

            (trans != null && trans > -1) -> {
                viewModel.requestPersonWithTransfer(trans)
            }

            else -> {
                viewModel.getAllDepartmentEmployeeList()
            }
        }
        // Refresh and load-more are both turned off; the observer still calls finishRefresh and
        // finishLoadMore on each emission.
        refreshLayout.apply {
            setEnableRefresh(false)
            setEnableLoadMore(false)
        }
    }

    /**
     * Adds one SectionItem per contact, in the list's order, with the contact's pinyin initial as
     * its section. The list is shared with the decoration, so it is cleared and refilled rather
     * than replaced.
     */
    private fun buildSections(destList: List<ContactBean>): List<SectionItem<ContactBean>> {
        sections.clear()
        for (contact in destList) {
            val sectionItem = SectionItem<ContactBean>().apply {
                section = contact.namePY
                data = contact
            }

            this.sections.add(sectionItem)
        }
        return this.sections
    }

    /**
     * The letter tapped on the side bar is handed to the adapter, which scrolls to that letter.
     */
    override fun onSideIndexChanged(index: String, position: Int) {
        adapter.scrollToLetter(index)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // adapter.data is the list on screen, which may be the filtered one, so position indexes
        // that list and not contacts.
        val entity = adapter.data[position] as ContactBean
        if (showCheckBoxToolbar) {
            // Unchecking is always allowed. Checking in multiple mode counts the checked contacts
            // in the full list, including ones hidden by a search. With maxSelected 3 and three
            // already checked, the toast appears and nothing changes.
            if (entity.isCheck) {
                entity.isCheck = false
                adapter.notifyItemChanged(position)
            } else {
                if (multipleChooseToolbar) {
                    val contactsRemoveAll = contacts.filter { contact -> contact.isCheck }.toList()
                    if (maxSelectedToolbar > contactsRemoveAll.size) {
                        entity.isCheck = true
                        adapter.notifyItemChanged(position)
                    } else {
                        ToastUtils.showShort("最多只能选择${maxSelectedToolbar}个")
                    }
                } else {
                    // In single-choice mode, every other check is cleared first, then the whole
                    // list is redrawn because several rows may have changed.
                    contacts.forEach {
                        it.apply {
                            isCheck = false
                        }
                    }
                    entity.isCheck = true
                    adapter.notifyDataSetChanged()
                }
            }
        } else {
            submitSelection(listOf(entity))
        }

    }

    override fun useLightStatusBar(): Boolean = true

    override fun getViewModelClass(): Class<PersonnelVM> = PersonnelVM::class.java

    override fun getLayoutId(): Int = R.layout.activity_personnel

    /**
     * Only checked contacts count. Null ids and null names are skipped separately, so the two
     * strings can hold different numbers of entries. If nothing is checked, a toast is shown and
     * the screen stays open.
     */
    private fun submitSelection(selected: List<ContactBean>) {
        val selectedIds = selected.filter { it.isCheck }.mapNotNull { it.id }
            .joinToString(separator = ",")
        val selectedNames = selected.filter { it.isCheck }.mapNotNull { it.realName }
            .joinToString(separator = ",")
        if (selectedIds.isEmpty()) {
            ToastUtils.showShort("请先勾选人员")
            return
        }
        setResult(
            RESULT_OK,
            Intent().apply {
                putExtra("ids", selectedIds)
                putExtra("names", selectedNames)
            }
        )
        finish()
    }

    /**
     * Always filters from the full contacts list, so both narrowing and widening a search work.
     * Matching is a case-sensitive substring test on realName. The sections are rebuilt and handed
     * to the decoration before the adapter gets the filtered list, so the headers line up with the
     * rows.
     */
    private fun filterContacts() {
        val filtered = contacts.filter { contact -> contact.realName.orEmpty().contains(keyword) }
        buildSections(filtered)
        sectionDecoration.setSections(this.sections)
        adapter.setList(filtered)

    }

    /**
     * Both launchers build the same extras and differ only in who starts the activity and gets the
     * result.
     */
    companion object PersonnelLauncher {
        fun start(
            activity: Activity,
            maxSelected: Int = Int.MAX_VALUE,
            showCheckBox: Boolean = true,
            multipleChoose: Boolean = true,
            transferBusinessType: CustomerType? = null,
            businessType: ModuleType? = null,
            historyPersonIds: String? = null,
            excludePersonIds: LongArray = LongArray(0),
            openSecAssignmentBean: OpenSeaInfo? = null
        ) {
            val intent = Intent(activity, PersonnelActivity::class.java).apply {
                // A limit of exactly 1 forces single choice. This check uses the raw value, so 0
                // keeps multipleChoose as given while the stored limit becomes 1.
                val mul = if (maxSelected == 1) {
                    false
                } else {
                    multipleChoose
                }
                putExtra("maxSelected", if (maxSelected < 1) 1 else maxSelected)
                putExtra("showCheckBox", showCheckBox)
                putExtra("multipleChoose", mul)
                putExtra("businessType", businessType)
                putExtra("transferBusinessType", transferBusinessType)
                putExtra("historyPersonIds", historyPersonIds)
                putExtra("excludePersonIds", excludePersonIds)
                // Left out when null, so the extra reads back as null and initView uses one of the
                // other branches.
                if (openSecAssignmentBean != null) {
                    putExtra("openSecAssignmentBean", openSecAssignmentBean)
                }
            }
            // The caller gets the picked ids and names back in onActivityResult under request code
            // 256.
            activity.startActivityForResult(intent, 256)
        }

        fun startFromFragment(
            fragment: Fragment,
            maxSelected: Int = Int.MAX_VALUE,
            showCheckBox: Boolean = true,
            multipleChoose: Boolean = true,
            transferBusinessType: CustomerType? = null,
            businessType: ModuleType? = null,
            historyPersonIds: String? = null,
            excludePersonIds: LongArray = LongArray(0),
            openSecAssignmentBean: OpenSeaInfo? = null
        ) {
            val intent = Intent(fragment.activity, PersonnelActivity::class.java).apply {
                val mul = if (maxSelected == 1) {
                    false
                } else {
                    multipleChoose
                }
                putExtra("maxSelected", if (maxSelected < 1) 1 else maxSelected)
                putExtra("showCheckBox", showCheckBox)
                putExtra("multipleChoose", mul)
                putExtra("businessType", businessType)
                putExtra("transferBusinessType", transferBusinessType)
                putExtra("historyPersonIds", historyPersonIds)
                putExtra("excludePersonIds", excludePersonIds)
                if (openSecAssignmentBean != null) {
                    putExtra("openSecAssignmentBean", openSecAssignmentBean)
                }
            }
            // Started through the fragment, so the result goes to the fragment's onActivityResult.
            fragment.startActivityForResult(intent, 256)
        }
    }
}
