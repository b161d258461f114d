/*
 * Runs a global search over eight customer and clue groups and shows the results in one list, with
 * each group as a header followed by its contacts. Text changes in the search field go to
 * search(), which sends the request through SearchGlobalVM. While a request is running, typing
 * only updates keyword. When a result arrives, the searchResult observer either searches again for
 * the newer text or builds the sectioned list. Tapping a contact checks a local permission flag,
 * then asks the view model about access, and the permissionTarget observer opens the matching
 * detail screen.
 */
package com.zendelia.rxk.ui.public_

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.ContactItem
import com.zendelia.rxk.adapter.MixedItemAdapter
import com.zendelia.rxk.adapter.SectionHeaderItem
import com.zendelia.rxk.base.BaseVmActivity
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean
import com.zendelia.rxk.ui.main.home.SearchGlobalVM
import com.zendelia.rxk.ui.main.work.clue.ClueDetailActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailsActivity
import com.zendelia.rxk.ui.main.work.sea.CustomerSeaDetailActivity
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.widget.SearchEditView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.entity.SectionEntity
import app.util.orDefault
import app.util.orEmpty

class SearchAllActivity : BaseVmActivity<SearchGlobalVM>(), OnItemClickListener,
    OnItemChildClickListener {
    /**
     * One adapter instance serves both the results and the empty view set up in initView.
     */
    private val adapter: MixedItemAdapter by lazy { MixedItemAdapter() }

    /**
     * The latest text from the search field. It may run ahead of what has actually been searched.
     */
    private var keyword: String = ""
    /**
     * True from the moment a request is sent until its result is observed, so at most one global
     * search is in flight at a time.
     */
    private var searching = false
    /**
     * The keyword the last search() call used. The result observer compares it against keyword to
     * tell whether the result is stale.
     */
    private var searchedKeyword: String = ""

    /**
     * Appends one header plus one ContactItem per record in the page. The header shows meta.total,
     * so it can exceed the number of rows listed below it.
     */
    private fun addResultSection(
        pageBean: PageBean<CustomerSearchBean>?,
        title: String,
        type: Int,
        list: MutableList<SectionEntity>
    ) {
        // A null or empty group adds nothing, not even a header, so empty groups vanish from the
        // list.
        if (pageBean == null || pageBean.datas.isEmpty())
            return
        list.add(
            SectionHeaderItem(
                title, pageBean.meta.total, type
            )
        )
        pageBean.datas.forEach {
            // The name is built from name with realName as the orDefault argument, then orEmpty,
            // so a missing value becomes "" and never null.
            val name = it.name.orDefault(it.realName).orEmpty()
            // The third argument is true only when delFlag is exactly -1. The group type is passed
            // last, and the click handlers later branch on it.
            list.add(
                ContactItem(
                    name,
                    it.id,
                    it.delFlag == -1,
                    type
                )
            )
        }
    }

    override fun initData() {
        super.initData()
        val view = findViewById<SearchEditView>(R.id.searchEdit)
        // The callback fires on each text change. During a search it only records the text, and
        // the result observer picks it up when the search returns.
        view.configure("您可以搜索客户姓名/ID/手机号", false) { text ->
            keyword = text.orEmpty()
            if (!searching) {
                search()
            }
        }

    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.searchResult.observe(this) {
            searching = false
            // The keyword changed while the request was running, so search again.
            if (keyword != searchedKeyword) {
                search()
            } else {
                // Groups are appended in the fixed order 1 to 8, and their numbers match the cases
                // handled in onItemClick and in the permissionTarget observer.
                val list = mutableListOf<SectionEntity>()
                addResultSection(it.firstSource, "普通客户", 1, list)
                addResultSection(it.secondSource, "企业客户", 2, list)
                addResultSection(it.thirdSource, "普通客户公海/回收站", 3, list)
                addResultSection(it.fourthSource, "企业客户公海/回收站", 4, list)
                addResultSection(it.fifthSource, "普通客户线索", 5, list)
                addResultSection(it.sixthSource, "企业客户线索", 6, list)
                addResultSection(it.seventhSource, "普通客户线索回收站", 7, list)
                addResultSection(it.eighthSource, "企业客户线索回收站", 8, list)
                adapter.setNewInstance(list)
                // The empty view is enabled only when all eight groups came back empty.
                adapter.isUseEmpty = list.isEmpty()
            }
        }
        // first is the group type and second is passed to the detail screen. For example, (6, x)
        // opens ClueDetailActivity with true, and (3, x) opens CustomerSeaDetailActivity with
        // false. Types 1, 2 and any unknown value open CustomerDetailsActivity, and the flag is
        // true only for 2.
        viewModel.permissionTarget.observe(this) {
            when (it.first) {
                3, 4 -> CustomerSeaDetailActivity.start(
                    this@SearchAllActivity, it.second, it.first == 4
                )

                5, 6 -> ClueDetailActivity.start(
                    this@SearchAllActivity, it.second, it.first == 6
                )

                // Types 7 and 8 open nothing, matching the toast onItemClick shows for them.
                7, 8 -> {
                }

                else -> CustomerDetailsActivity.start(
                    this@SearchAllActivity,
                    it.second,
                    it.first == 2
                )
            }
        }
    }

    private fun search() {
        searchedKeyword = keyword
        // Blank input never reaches the view model. The list is cleared and the empty view shown,
        // and searching stays false, so the next change searches at once.
        if (searchedKeyword.isBlank()) {
            adapter.isUseEmpty = true
            adapter.setList(arrayListOf())
        } else {
            searching = true
            viewModel.requestGlobalSearch(keyword)
        }

    }

    override fun initView(contentView: View) {
        findViewById<SearchEditView>(R.id.searchEdit)?.run {
            searchEdit?.requestFocus()
        }
        KeyboardUtils.showSoftInput(this)
        // Inflated with a null parent, and shown whenever isUseEmpty is true and the adapter has
        // no data.
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_empty_view_search, null)
        inflate.findViewById<TextView>(R.id.empty_tip_tv).text = "无搜索结果"
        // Enabled before any search, so the empty tip shows until results arrive.
        adapter.isUseEmpty = true
        adapter.setEmptyView(inflate)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener(this)
        adapter.setOnItemChildClickListener(this@SearchAllActivity)
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        when (view.id) {
            // Only the button on a section header reacts. Its textColor is passed as the type
            // argument of SingleSearchActivity, together with the current keyword.
            R.id.button -> adapter.getItem(position)?.let {
                if (it is SectionHeaderItem) {
                    SingleSearchActivity.start(this, it.textColor, keyword)
                }
            }
        }
    }
    override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        adapter.getItem(position)?.let {
            if (it is ContactItem) {
                // count values 7 and 8 always get the recycle-bin toast. For other values, an
                // isVisible item gets the same toast.
                if (it.count == 7 || it.count == 8) {
                    ToastUtils.showLong("该客户在回收站，请去电脑端查看。")
                } else {
                    if (it.isVisible) {
                        ToastUtils.showLong("该客户在回收站，请去电脑端查看。")
                    } else {
                        // Each count from 1 to 6 needs its own OrderPermissions key before the
                        // view model is asked. Any other count gets the no-access toast.
                        when (it.count) {
                            1 -> if (OrderPermissions.hasPermission("SHOP_ORDER_MANAGER")) {
                                viewModel.hasPermissionViewCustomer(it.count, it.icon)
                            } else {
                                ToastUtils.showShort("暂无访问权限")
                            }

                            2 -> if (OrderPermissions.hasPermission("ENTERPRISE_ORDER_MANAGER")) {
                                viewModel.hasPermissionViewCustomer(it.count, it.icon)
                            } else {
                                ToastUtils.showShort("暂无访问权限")
                            }

                            3 -> if (OrderPermissions.hasPermission("ORDINARY_ORDER_SEAS_MANAGER")) {
                                viewModel.hasPermissionViewCustomer(it.count, it.icon)
                            } else {
                                ToastUtils.showShort("暂无访问权限")
                            }

                            4 ->    if (OrderPermissions.hasPermission("ENTERPRISE_ORDER_SEAS_MANAGER")) {
                                viewModel.hasPermissionViewCustomer(it.count, it.icon)
                            } else {
                                ToastUtils.showShort("暂无访问权限")
                            }

                            5 -> if (OrderPermissions.hasPermission("ORDER_CULE_MANAGER")) {
                                viewModel.hasPermissionViewCustomer(it.count, it.icon)
                            } else {
                                ToastUtils.showShort("暂无访问权限")
                            }

                            6 -> if (OrderPermissions.hasPermission("ENTERPRISE_CULE_MANAGER")) {
                                viewModel.hasPermissionViewCustomer(it.count, it.icon)
                            } else {
                                ToastUtils.showShort("暂无访问权限")
                            }

                            else -> ToastUtils.showShort("暂无访问权限")
                        }
                    }
                }
            }
        }
    }

    override fun isImmersive(): Boolean {
        return true
    }

    override fun useLightStatusBar(): Boolean {
        return true
    }

    /**
     * Tells BaseVmActivity which view model to create, which is the same class
     * SingleSearchActivity uses.
     */
    override fun getViewModelClass(): Class<SearchGlobalVM> {
        return SearchGlobalVM::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_all
    }
}
