/*
 * Shows every result of one global-search group as a paged, refreshable list. The group type and
 * keyword arrive as Intent extras written by start(). BaseListActivity calls loadData with a page
 * position, and the view model answers through clueResults, which is converted to ContactItems and
 * passed to showListResult. Tapping a contact runs the same permission check and permissionTarget
 * routing as SearchAllActivity.
 */
package com.zendelia.rxk.ui.public_

import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.SectionEntity
import app.util.orEmpty
import app.util.orDefault
import com.zendelia.rxk.adapter.ContactItem
import com.zendelia.rxk.adapter.MixedItemAdapter
import com.zendelia.rxk.ui.main.home.SearchGlobalVM
import com.zendelia.rxk.ui.main.work.BaseListActivity
import com.zendelia.rxk.ui.main.work.clue.ClueDetailActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailsActivity
import com.zendelia.rxk.ui.main.work.sea.CustomerSeaDetailActivity
import com.zendelia.rxk.util.OrderPermissions

class SingleSearchActivity : BaseListActivity<SearchGlobalVM, SectionEntity>() {
    /**
     * Without a "type" extra the value is -1, and 0 is used only when intent is null. Neither
     * value matches a case in getPageTitle or the click handler.
     */
    private val searchType by lazy { intent?.getIntExtra("type", -1) ?: 0 }
    /**
     * May be null. loadData replaces it with orEmpty before the request.
     */
    private val searchKey by lazy { intent?.getStringExtra("searchKey") }
    override fun createAdapter(): BaseQuickAdapter<SectionEntity, *> {
        return MixedItemAdapter()
    }

    override fun getPageTitle(): String {
        // Maps the same type codes 1 to 8 used for section headers to their labels. An unknown
        // type leaves only the suffix.
        return (when (searchType) {
            1 -> "普通客户"
            2 -> "企业客户"
            3 -> "普通客户公海/回收站"
            4 -> "企业客户公海/回收站"
            5 -> "普通客户线索"
            6 -> "企业客户线索"
            7 -> "普通客户线索回收站"
            8 -> "企业客户线索回收站"
            else -> ""
        }) + "全部搜索结果"
    }

    override fun loadData(position: Int) {
        // position goes straight through as the page argument, together with the fixed type and
        // keyword from the Intent.
        viewModel.searchCluePage(searchType, position, searchKey.orEmpty())
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // A null result or null datas produces an empty list with a total of 0, which
        // showListResult receives like any other page.
        viewModel.clueResults.observe(this) {
            val list = mutableListOf<SectionEntity>()
            // Items are built the same way as in SearchAllActivity.addResultSection. The name
            // comes from name with realName as the fallback argument, the third argument is true
            // only when delFlag is -1, and searchType is the last argument.
            it?.datas?.forEach { s ->
                val name = s.name.orDefault(s.realName).orEmpty()
                list.add(
                    ContactItem(
                        name,
                        s.id,
                        s.delFlag == -1,
                        searchType
                    )
                )
            }
            showListResult(list, it?.meta?.total ?: 0)
        }
        // The routing is the same as in SearchAllActivity. Types 3 and 4 open the sea detail
        // screen, 5 and 6 open the clue detail screen, 7 and 8 open nothing, and any other type
        // opens customer details. The flag is true for 4, 6 and 2 in those groups.
        viewModel.permissionTarget.observe(this) {
            when (it.first) {
                3, 4 -> CustomerSeaDetailActivity.start(
                    this@SingleSearchActivity, it.second, it.first == 4
                )

                5, 6 -> ClueDetailActivity.start(
                    this@SingleSearchActivity, it.second, it.first == 6
                )

                7, 8 -> {
                }

                else -> CustomerDetailsActivity.start(
                    this@SingleSearchActivity,
                    it.second,
                    it.first == 2
                )
            }
        }
    }

    override fun onItemChildClick(
        item: SectionEntity,
        view: View,
        position: Int
    ) {
        // The base handling runs first, and then the tap is checked as a contact click.
        super.onItemChildClick(
            item,
            view,
            position
        )
        if (item is ContactItem) {
            // count values 7 and 8, and otherwise isVisible items, only show the recycle-bin toast
            // and never reach the view model.
            if (item.count == 7 || item.count == 8) {
                ToastUtils.showLong("该客户在回收站，请去电脑端查看。")
            } else {
                if (item.isVisible) {
                    ToastUtils.showLong("该客户在回收站，请去电脑端查看。")
                } else {
                    // Counts 1 to 6 each need their own OrderPermissions key before
                    // hasPermissionViewCustomer is called. Its answer comes back through
                    // permissionTarget.
                    when (item.count) {
                        1 -> if (OrderPermissions.hasPermission("SHOP_ORDER_MANAGER")) {
                            viewModel.hasPermissionViewCustomer(item.count, item.icon)
                        } else {
                            ToastUtils.showShort("暂无访问权限")
                        }

                        2 -> if (OrderPermissions.hasPermission("ENTERPRISE_ORDER_MANAGER")) {
                            viewModel.hasPermissionViewCustomer(item.count, item.icon)
                        } else {
                            ToastUtils.showShort("暂无访问权限")
                        }

                        3 -> if (OrderPermissions.hasPermission("ORDINARY_ORDER_SEAS_MANAGER")) {
                            viewModel.hasPermissionViewCustomer(item.count, item.icon)
                        } else {
                            ToastUtils.showShort("暂无访问权限")
                        }

                        4 ->    if (OrderPermissions.hasPermission("ENTERPRISE_ORDER_SEAS_MANAGER")) {
                            viewModel.hasPermissionViewCustomer(item.count, item.icon)
                        } else {
                            ToastUtils.showShort("暂无访问权限")
                        }

                        5 -> if (OrderPermissions.hasPermission("ORDER_CULE_MANAGER")) {
                            viewModel.hasPermissionViewCustomer(item.count, item.icon)
                        } else {
                            ToastUtils.showShort("暂无访问权限")
                        }

                        6 -> if (OrderPermissions.hasPermission("ENTERPRISE_CULE_MANAGER")) {
                            viewModel.hasPermissionViewCustomer(item.count, item.icon)
                        } else {
                            ToastUtils.showShort("暂无访问权限")
                        }

                        else -> ToastUtils.showShort("暂无访问权限")
                    }
                }
            }
        }
    }

    override fun getViewModelClass(): Class<SearchGlobalVM> {
        return SearchGlobalVM::class.java
    }

    /**
     * Turns on refresh in BaseListActivity, which presumably restarts loading through loadData.
     */
    override fun isRefreshEnabled(): Boolean {
        return true
    }

    override fun isDividerVisible(): Boolean {
        return true
    }
    companion object {
        /**
         * Writes the extras under the "type" and "searchKey" keys, which must match the keys the
         * lazy fields read.
         */
        fun start(context: Context, type: Int, searchKey: String) {
            val intent = Intent(context, SingleSearchActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("searchKey", searchKey)
            context.startActivity(intent)
        }
    }
}
