/*
 * Shows the detail screen for one lead, either personal or enterprise, chosen by the intent extras
 * read lazily into customerId and enterpriseFlag. initView lays out the header and requests the
 * table columns and child flow data. onViewModelReady routes each view-model LiveData to a
 * companion-object handler that updates views, posts EventBus refresh messages or finishes the
 * activity. The detail map is requested by refreshTable and stored in detailData by
 * onDetailLoaded; tabs, permission checks and the operations menu read it, so most buttons
 * silently do nothing until it arrives. Assigning to a person is a round trip: openPersonnel saves
 * openSea, starts PersonnelActivity, and onActivityResult sends the chosen ids with that saved
 * flag.
 */
package com.zendelia.rxk.ui.main.work.clue

import adapter.FragmentPagerAdapter
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.config.TableFieldConfig
import app.data.FieldDefinition
import app.util.dpToPxFloatFromInt
import app.util.getBoolean
import app.util.getInt
import app.util.getString
import app.util.orDefault
import app.util.orEmpty
import app.util.postDelayedWithLifecycle
import app.util.setOnClickDebounced
import app.util.setTopMargin
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.AppointmentOperationDialog
import com.zendelia.rxk.dialog.ConfirmDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.PoolSelectDialog
import com.zendelia.rxk.dialog.ProgressDialog
import com.zendelia.rxk.dialog.SearchableSelectDialog
import com.zendelia.rxk.dialog.TitleTextAdapter
import com.customer.entity.CustomerFollowBean
import com.customer.entity.ImportResult
import com.customer.entity.PersonnelSource
import com.customer.entity.TagCategory
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.table.summary.SummaryTableEngine
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.WriteFollowActivity
import com.zendelia.rxk.ui.main.work.clue.ClueActionProvider.ClueAction
import com.zendelia.rxk.ui.main.work.customer.ContactListFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerCallRecordFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerCreateActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerDeleteActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerListFragment2
import com.zendelia.rxk.ui.main.work.customer.CustomerTagEditActivity
import com.zendelia.rxk.ui.main.work.customer.FilterParamsProvider
import com.zendelia.rxk.ui.main.work.customer.contact.CustomerEditContactActivity
import com.zendelia.rxk.ui.main.work.customer.contact.EditContactActivity
import com.zendelia.rxk.ui.public_.PersonnelActivity
import com.zendelia.rxk.util.CustomerCallHelper
import com.zendelia.rxk.util.DialogUtils
import com.zendelia.rxk.util.FieldEditPolicy
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.TabIndicatorHelper
import com.zendelia.rxk.util.UserSession
import com.zendelia.rxk.util.getStatusBarHeight
import com.zendelia.rxk.widget.CustomerTopView
import config.CallMarkConfig
import event.EventMessage
import guide.GuidePopup
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements FilterParamsProvider by handing out the loaded detail map, so child fragments asking
 * for filter params see the same data this screen uses.
 */
class ClueDetailActivity : BaseVmActivity<MessageParentVM>(),
    FilterParamsProvider {
    companion object {
        /**
         * Skips the launch when the topmost activity is already a detail screen for the same id
         * and the same personal/enterprise kind, so a repeated tap does not stack a second copy;
         * otherwise it starts a new screen with the two extras read back by customerId and
         * enterpriseFlag.
         */
        fun start(
            context: Context,
            customerId: Int,
            isEnterprise: Boolean = false,
            clearTask: Boolean = false
        ) {
            // Any exception while inspecting the top activity counts as "not a duplicate", so the
            // launch goes ahead rather than being lost.
            val isDuplicateStart = try {
                val top = ActivityUtils.getTopActivity()
                val activity = top as? ClueDetailActivity

                activity?.isSameCustomer(customerId, isEnterprise) ?: false
            } catch (e: Exception) {
                false
            }

            if (isDuplicateStart) return

            val intent = Intent(context, ClueDetailActivity::class.java).apply {
                putExtra("CUSTOMER_ID", customerId)
                putExtra("ENTERPRISE", isEnterprise)

                if (clearTask) {
                    // Assigns rather than adds the flags, and only when clearTask is true;
                    // otherwise the intent keeps its default flags.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
            }

            context.startActivity(intent)
        }

        /**
         * Marks the guide as shown for this list type only when the popup exists and its dismiss()
         * returns true; if dismiss returns false, showSummaryTip may show the guide again later.
         */
        private fun onTipViewClick(activity: ClueDetailActivity, view: View) {
            val guidePopup = activity.popup
            val shouldDismissPermanently = guidePopup != null && guidePopup.dismiss()

            if (shouldDismissPermanently) {
                UserSession.setCustomerGuideShown(
                    activity.listTypeCode
                )
            }
        }

        /**
         * Gates a menu action in three steps. A failed process-status check returns silently. An
         * action missing from the non-assist list, or an assist lead, gets a "no permission"
         * toast. Only then does the action run. For example, an action listed by
         * getOperations(true) but not by getOperations(false) shows in the menu yet only toasts
         * when tapped.
         */
        @JvmStatic
        fun onOperationClick(
            sequence: Int,
            assistFlag: Boolean,
            allOperationWithPermission: List<ClueAction>,
            operate: ClueAction,
            activity: ClueDetailActivity,
            customerId: Int,
            view: View
        ) {
            val hasRequiredPermission = OrderPermissions.checkProcessStatus(
                processStatus = sequence
            )

            if (!hasRequiredPermission) {
                return
            }

            val actionAllowed = allOperationWithPermission.contains(operate)
            val isAssist = assistFlag

            val canPerformOperation = actionAllowed && !isAssist

            if (!canPerformOperation) {
                ToastUtils.showShort("暂无权限，请联系管理员开通权限")
                return
            }

            // The two assign actions pass an explicit pool choice to distribute, so the
            // PoolSelectDialog is skipped; actions without a branch do nothing.
            when (operate) {
                ClueAction.WRITE -> activity.openWriteFollow()
                ClueAction.MARK_TAG -> activity.openTagEditor(customerId)
                ClueAction.MOVE_SEA -> activity.moveToSea()
                ClueAction.MARK_CALL -> activity.showMarkCallPicker(customerId)
                ClueAction.ASSIGN_TO_USER -> activity.distribute(false)
                ClueAction.ASSIGN_TO_POOL -> activity.distribute(true)
                ClueAction.ROUND_CALL -> {
                    // Round calling uses the intent's customerId, while the other branches use the
                    // id read from the detail map and passed in by showOperationMenu.
                    CustomerCallHelper.callCustomers(
                        activity.supportFragmentManager,
                        activity.customerId.toString(),
                        activity.enterpriseFlag,
                        true
                    )
                }

                ClueAction.DELETE -> CustomerDeleteActivity.start(
                    activity,
                    customerId.toString(),
                    true,
                    activity.enterpriseFlag
                )

                else -> Unit
            }
        }


        /**
         * Transfers the lead to the chosen sea by its value; the outcome comes back through
         * moveToSeaResult and is handled by onSeaMoved.
         */
        private fun onMoveConfirmed(
            activity: ClueDetailActivity,
            sea: SimpleChooseBean,
            view: View
        ) {
            activity.viewModel.transferFollowRecords(
                sea.value,
                activity.customerId.toString(),
                activity.enterpriseFlag,
                true
            )
        }

        /**
         * Checks distribute permission for the current kind, then lets runIfPermitted apply the
         * status and assist checks before opening the pool chooser.
         */
        private fun onDistributeClick(activity: ClueDetailActivity, view: View) {
            val hasPermission = OrderPermissions.hasDistributePermission(
                isEnterprise = activity.enterpriseFlag
            )

            activity.runIfPermitted(hasPermission) {
                activity.distribute()
            }
        }

        /**
         * Opens the customer form in edit mode only after the edit permission, process-status and
         * assist checks all pass.
         */
        private fun onEditClick(activity: ClueDetailActivity, view: View) {
            val hasPermission = OrderPermissions.hasEditPermission(
                isEnterprise = activity.enterpriseFlag
            )

            activity.runIfPermitted(hasPermission) {
                activity.openCreateCustomer()
            }
        }

        /**
         * A null detail closes the screen after one second. Otherwise detailData must be assigned
         * before setupTabs, because the tabs read followUserId, the name and the deleted flag from
         * it. The history load is skipped while the summary engine has not been created yet.
         */
        private fun onDetailLoaded(
            activity: ClueDetailActivity,
            detailMap: HashMap<String, Any?>?
        ) {
            if (detailMap == null) {
                // Waits 1000 ms on the main looper before finishing instead of closing at once.
                Handler(Looper.getMainLooper()).postDelayed(
                    { closeActivity(activity) }, 1000L
                )
                return
            }

            // 保存数据
            activity.detailData = detailMap

            // 初始化 Tabs
            activity.setupTabs()

            // 加载概览历史数据
            activity.summaryEngine?.loadHistoryData(detailMap)

            // 设置顶部详情视图
            val topView = activity.findViewById<CustomerTopView>(R.id.customerTopView)
            topView.bindCustomer(
                detailMap,
                activity.viewModel,
                activity,
                true,
                true
            )

            // 加载标签
            activity.viewModel.updatePcEvoke(
                activity.enterpriseFlag
            )
        }

        /**
         * Reacts only to an explicit true; false or null leaves the screen open with no message.
         */
        private fun onOperationSuccess(activity: ClueDetailActivity, isSuccess: Boolean?) {
            if (isSuccess == true) {
                ToastUtils.showShort("操作成功")
                EventBus.getDefault().post(EventMessage().apply { type = "REFERESH_CLUE" })
                activity.finish()
            }
        }

        /**
         * A non-null progress updates the progress dialog with "正在分配" as its label. A null
         * progress is the final report, which shows failedMsg or the "分配完成" default. On success it
         * posts both customer and clue refresh events and closes this screen.
         */
        private fun onAssignResult(activity: ClueDetailActivity, result: ImportResult) {
            if (result.progress != null) {
                ProgressDialog.show(activity.supportFragmentManager, result.progress, "正在分配")
            } else {
                val message = result.failedMsg.orDefault("分配完成")
                ProgressDialog.postBatchResult(activity.supportFragmentManager, message)

                if (result.success) {
                    EventBus.getDefault().post(EventMessage().apply { type = "REFERESH_CUSTOMER" })
                    EventBus.getDefault().post(EventMessage().apply { type = "REFERESH_CLUE" })
                    activity.finish()
                }
            }
        }

        /**
         * Stores the rows and then requests the detail, so the arrival of table contents is one of
         * the triggers for loading or reloading the detail map.
         */
        private fun onRecordsLoaded(
            activity: ClueDetailActivity,
            records: ArrayList<TableContent>
        ) {
            activity.tableFields = records
            activity.refreshTable()
        }

        /**
         * The response body is not read; a success toast is followed by a detail reload.
         */
        private fun onEditSuccess(activity: ClueDetailActivity, response: CustomerFollowBean) {
            ToastUtils.showShort("修改成功")
            activity.refreshTable()
        }

        /**
         * Posts REFERESH_CLUE, which handlerEventMessage in this same activity also receives, so
         * the detail reloads here as well.
         */
        private fun onEventSuccess(result: Pair<*, *>) {
            ToastUtils.showShort("操作成功")
            EventBus.getDefault().post(EventMessage().apply { type = "REFERESH_CLUE" })
        }

        /**
         * Passes the detail's "tags" string together with the loaded categories to the header,
         * then schedules showSummaryTip 100 ms later on the header view, tied to its lifecycle.
         */
        private fun onTagsLoaded(activity: ClueDetailActivity, tags: List<TagCategory>) {
            val topView = activity.findViewById<CustomerTopView>(R.id.customerTopView)
            val currentTags = activity.detailData?.getString("tags")

            topView.setTag(currentTags, tags)

            // 延迟显示提示
            activity.findViewById<CustomerTopView>(R.id.customerTopView)
                .postDelayedWithLifecycle(100L) {
                    activity.showSummaryTip()
                }
        }

        /**
         * Field rules run first, because SummaryTableEngine receives these same definitions. The
         * clickable callback allows editing when the edit-field permission holds; for code
         * "cstCurrentProgress" it also needs the progress permission. Since && binds tighter than
         * ||, any other code depends only on canEdit. Edits submitted by the engine go to
         * updateClueCustomer, and each delivery of fields replaces the previous engine.
         */
        private fun onSummaryFieldsLoaded(
            activity: ClueDetailActivity,
            fields: List<FieldDefinition>
        ) {
            val topView = activity.findViewById<CustomerTopView>(R.id.customerTopView)
            // Without a summary container the fields are neither processed nor turned into an
            // engine, so summaryEngine stays null.
            val summaryView = topView.getSummaryDetailView() ?: return

            // 应用字段规则
            fields.forEach { field ->
                activity.applyFieldRules(field)
            }

            // 创建概览引擎
            activity.summaryEngine = SummaryTableEngine.create(
                container = summaryView,
                fields = fields,
                clickableCallback = { code: String ->
                    val canEdit = OrderPermissions.hasEditFieldPermission(true, activity.enterpriseFlag)
                    // 当前进度字段还需要单独的编辑权限
                    val progressAllowed = "cstCurrentProgress" == code &&
                            OrderPermissions.hasProgressEditPermission(activity.enterpriseFlag) ||
                            "cstCurrentProgress" != code
                    canEdit && progressAllowed
                },
                viewModel = activity.viewModel,
                lifecycleOwner = activity,
                submitCallback = { map: HashMap<String, Any?> ->
                    activity.viewModel.updateClueCustomer(
                        activity.enterpriseFlag,
                        activity.customerId.toString(),
                        map as HashMap<String, Any>
                    )
                }
            )
        }

        /**
         * The emitted value is ignored; any emission counts as a completed move, refreshes clue
         * lists and closes the screen.
         */
        private fun onSeaMoved(activity: ClueDetailActivity, _data: Any?) {
            ToastUtils.showShort("移入公海完成")
            EventBus.getDefault().post(EventMessage().apply { type = "REFERESH_CLUE" })
            activity.finish()
        }

        private fun closeActivity(activity: ClueDetailActivity) {
            activity.finish()
        }
    }

    /**
     * Null until the first non-null detail arrives, then replaced on each reload; most actions
     * return early while it is null.
     */
    private var detailData: HashMap<String, Any?>? = null

    /**
     * Sorts the provider's actions by sequence ascending so the menu order is stable; lists of
     * size 0 or 1 are returned as given. The result is mutable because showOperationMenu removes
     * entries from it.
     */
    private fun getOperations(isAssist: Boolean): MutableList<ClueAction> {
        val result = ClueActionProvider.listActions(
            enterpriseFlag,
            isAssist
        )
        if (result.size > 1) {
            result.sortWith { first, second ->
                compareValues(first.sequence, second.sequence)
            }
        }
        return result
    }

    /**
     * Builds the tabs only once, since a non-null adapter means setup already ran, so later detail
     * reloads do not rebuild them and the fragments keep the arguments from the first detail.
     * Titles are added in the same order as fragments so the indicator and pages line up. An
     * enterprise lead gets four tabs and a personal lead three.
     */
    private fun setupTabs() {
        val viewPager = findViewById<ViewPager>(R.id.viewPager)

        val shouldSkipSetup = viewPager.adapter != null
        if (shouldSkipSetup) return

        val pagerAdapter = FragmentPagerAdapter(this)
        pagerAdapter.reset()
        val titles = mutableListOf("跟进记录", "基本资料")
        val recordFragment = ClueRecordFragment.newInstance(
            customerId.toString(),
            enterpriseFlag,
            detailData?.getInt("followUserId") ?: -1
        )
        pagerAdapter.addFragment(recordFragment)
        val tableFragment = ClueTableFragment.newInstance(
            customerId,
            enterpriseFlag
        )
        pagerAdapter.addFragment(tableFragment)

        val customerName = if (enterpriseFlag) {
            detailData?.getString("name")
        } else {
            detailData?.getString("realName")
        }

        val hasCallLogPermission = OrderPermissions.hasCallLogPermission()

        // The third tab's title is the same either way; only the fragment differs, chosen by the
        // call-log permission.
        if (hasCallLogPermission) {
            titles.add("通话记录")
            val callRecordFragment = CustomerCallRecordFragment.newInstance(
                customerId.toString(),
                enterpriseFlag,
                customerName
            )
            pagerAdapter.addFragment(callRecordFragment)
        } else {
            titles.add("通话记录")
            val callListFragment = CustomerListFragment2.newInstance(
                customerId.toString(),
                enterpriseFlag,
                customerName
            )
            pagerAdapter.addFragment(callListFragment)
        }

        if (enterpriseFlag) {
            titles.add("联系人")
            val contactFragment = ContactListFragment.newInstance(
                customerId.toString(),
                getDeletedFlag(),
                1,
                4
            )
            pagerAdapter.addFragment(contactFragment)
        }

        // The indicator is bound to the pager before the adapter is attached, and the pager starts
        // on the first tab.
        val indicator = findViewById<MagicIndicator>(R.id.magicIndicator)
        TabIndicatorHelper.initNavigatorWithDefaults(
            ctx = this,
            tabClickTarget = viewPager,
            magicIndicator = indicator,
            mTabTitles = titles,
            adjustMode = true
        )
        ViewPagerHelper.bind(indicator, viewPager)
        viewPager.adapter = pagerAdapter
        viewPager.currentItem = 0
    }

    /**
     * Reads the deleted flag under "customerRemoved" for enterprise leads and "delFlag" for
     * personal ones, falling back to 0 when the key or the detail is missing.
     */
    private fun getDeletedFlag(): Int {
        return if (enterpriseFlag) {
            detailData?.getInt("customerRemoved")
        } else {
            detailData?.getInt("delFlag")
        }
            ?: 0
    }

    /**
     * Used by start to detect a duplicate launch; both the id and the enterprise kind must match.
     */
    fun isSameCustomer(customerId: Int, isEnterprise: Boolean): Boolean {
        return customerId == this.customerId && isEnterprise == enterpriseFlag
    }


    /**
     * Re-requests the detail with no third argument; the answer returns through mapResult to
     * onDetailLoaded.
     */
    private fun refreshTable() {
        // requestDetail picks the enterprise or personal detail by enterpriseFlag.
        viewModel.requestDetail(enterpriseFlag, customerId, null)
    }


    /**
     * The menu shows the assist-mode list without the two assign actions, while the non-assist
     * list is passed along as the permission list that onOperationClick checks. The id and process
     * status come from the detail map, not from the intent.
     */
    private fun showOperationMenu() {
        val data = detailData ?: return

        val customerId = data.getInt("id")
        val isAssist = data.getBoolean("assist")
        val processStatus = data.getInt("processStatus")
        val deleteActions = getOperations(true)
        deleteActions.remove(ClueAction.ASSIGN_TO_POOL)
        deleteActions.remove(ClueAction.ASSIGN_TO_USER)
        val allOperationWithPermission = getOperations(false)
        val dialog = AppointmentOperationDialog().apply {
            deleteActions.forEach { action ->
                addOperation(action.title, action.icon) {
                    onOperationClick(
                        processStatus,
                        isAssist,
                        allOperationWithPermission,
                        action,
                        this@ClueDetailActivity,
                        customerId,
                        it
                    )
                }
            }
        }

        dialog.show(supportFragmentManager)
    }

    /**
     * Opens the tag editor for this lead kind with the id as a string and the final flag set to
     * true.
     */
    private fun openTagEditor(customerId: Int) {
        CustomerTagEditActivity.start(this, enterpriseFlag, customerId.toString(), true)
    }

    /**
     * Takes only the first selected option; a null or empty selection does nothing.
     */
    private fun showMarkCallPicker(customerId: Int) {
        val dialog = OptionSelectDialog<SimpleChooseBean>()
        dialog.setData(CallMarkConfig.getCallMarks())
        dialog.setAdapter(TitleTextAdapter())
        dialog.setOnOptionSelectedListener(object : OnOptionSelectedListener<SimpleChooseBean> {
            override fun onSelected(list: List<SimpleChooseBean>?) {
                val option = list?.firstOrNull() ?: return
                viewModel.updateCallMark(customerId, option.value, enterpriseFlag, true)
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * Inflates the guide layout by numeric resource id and hooks the click on its inner view to
     * onTipViewClick.
     */
    private fun createGuideView(): View {
        val guideView = LayoutInflater.from(this).inflate(2131558814, null)
        guideView.findViewById<View>(2131362900).setOnClickListener { onTipViewClick(this, it) }
        return guideView
    }

    /**
     * The popup is kept in the popup field so onTipViewClick can dismiss it later; if setup
     * returns null nothing is shown. It anchors to the summary view with an 8 dp offset.
     */
    private fun showSummaryTip() {
        val summaryDetailView =
            findViewById<CustomerTopView>(R.id.customerTopView).getSummaryDetailView()
        // 引导只在未展示过且概览区域可见时出现
        if (!UserSession.isCustomerGuideShown(listTypeCode) &&
            summaryDetailView != null && summaryDetailView.visibility == View.VISIBLE
        ) {
            val guidePopup = GuidePopup(this)
            popup = guidePopup
            guidePopup.setup(summaryDetailView, 8.dpToPxFloatFromInt(), createGuideView())?.show()
        }
    }

    /**
     * Builds the call sheet from the detail. The call mark is passed only when canShowCallMark
     * allows it, defaulting to 0, and the order brand only when canShowOrderBrand allows it. The
     * phone key depends on the kind, and phoneCheckResult defaults to -1. A finished call posts
     * REFERESH_CLUE, which reloads this screen.
     */
    private fun callCustomer() {
        val data = detailData ?: return

        val processStatus = data.getInt("processStatus")
        val hasClueCallPermission = OrderPermissions.canShowCallMark(processStatus, false)
        val callMark = if (hasClueCallPermission) {
            data.getInt("callMark", 0)
        } else {
            null
        }

        val customerId = data.getInt("id")
        val orderBrand = if (OrderPermissions.canShowOrderBrand(data)) {
            data.getString("orderBrand")
        } else {
            null
        }

        val phoneKey = if (enterpriseFlag) "linkPhone" else "phone"
        val phone = data.getString(phoneKey).orEmpty()

        CallFragment.startCallFragment(
            fragmentManager = supportFragmentManager,
            customerId = customerId,
            isEnterprise = enterpriseFlag,
            customerType = CustomerType.CLUE,
            phone = phone,
            callMark = callMark,
            orderBrand = orderBrand,
            phoneCheckResult = data.getInt("phoneCheckResult", -1),
            callback = {
                EventBus.getDefault().post(
                    EventMessage().apply { type = "REFERESH_CLUE" }
                )
            }
        )
    }

    /**
     * Checks in order. With no detail loaded, or a failed process-status check, it returns
     * silently. An assist lead or a false permission flag shows a toast. Only otherwise does the
     * action run. For example, assist = true with permission true still only toasts.
     */
    private fun runIfPermitted(
        allowDatabaseAssist: Boolean,
        action: () -> Unit
    ) {
        val data = detailData ?: return

        val isAssisted = data.getBoolean("assist")
        val processStatus = data.getInt("processStatus")
        val hasPermission = OrderPermissions.checkProcessStatus(processStatus = processStatus)

        if (!hasPermission) return

        if (isAssisted || !allowDatabaseAssist) {
            ToastUtils.showShort("暂无权限，请联系管理员开通权限")
            return
        }

        action()
    }

    /**
     * A null selection is ignored; a chosen sea goes on to a confirmation dialog.
     */
    private fun moveToSea() {
        val selector = SearchableSelectDialog.newInstance(enterpriseFlag)
            .setOnSelectListener { sea ->
                sea?.let { confirmMoveToSea(it) }
            }
        selector.show(supportFragmentManager)
    }

    /**
     * The message names the lead by the kind-specific name key, falling back to "此线索" when that
     * name is missing, and names the target sea by its content.
     */
    private fun confirmMoveToSea(sea: SimpleChooseBean) {
        val customerName = if (enterpriseFlag) {
            detailData?.getString("name")
        } else {
            detailData?.getString("realName")
        }.orDefault("此线索")

        val message = "是否将${customerName}移入${sea.content}？"

        val dialog = ConfirmDialog()
            .setTitle("操作确认")
            .setContent(message)
            .setConfirmText("确定") { onMoveConfirmed(this, sea, it) }

        dialog.show(supportFragmentManager)
    }


    /**
     * With null, the pool dialog asks which pool and passes its boolean answer on; true or false
     * skips the dialog. Either way the value is saved in openSea before person selection starts.
     */
    fun distribute(allowSeaOnly: Boolean? = null) {
        if (allowSeaOnly == null) {
            val poolSelector = PoolSelectDialog(
                enterpriseFlag
            ).setOnResultListener { isSea ->
                openPersonnel(allowWorkPool = isSea)
            }
            poolSelector.show(supportFragmentManager)
        } else {
            openPersonnel(allowSeaOnly)
        }
    }

    /**
     * Remembers the pool choice across the PersonnelActivity round trip; submitSelectedIds reads
     * it when the selected ids come back.
     */
    private var openSea = false
    /**
     * Limits selection to one person; the picked ids return through onActivityResult.
     */
    private fun openPersonnel(allowWorkPool: Boolean) {
        openSea = allowWorkPool
        PersonnelActivity.start(
            activity = this,
            maxSelected = 1,
            transferBusinessType = PersonnelSource.CUSTOMER_CLUE_SEA
        )
    }

    /**
     * Needs the loaded detail for the title, picking "name" or "realName" by kind, and opens the
     * follow-up writer in lead mode.
     */
    private fun openWriteFollow() {
        val data = detailData ?: return

        val customerName = if (enterpriseFlag) {
            data.getString("name")
        } else {
            data.getString("realName")
        }

        WriteFollowActivity.start(
            context = this,
            customerId = customerId,
            title = customerName,
            isEnterprise = enterpriseFlag,
            isClue = true
        )
    }

    /**
     * Opens CustomerCreateActivity in edit mode for this lead, with ADD_OR_EDIT false and CLUE
     * true.
     */
    private fun openCreateCustomer() {
        val intent = Intent(this, CustomerCreateActivity::class.java).apply {
            putExtra("CUSTOMER_ID", customerId)
            putExtra("ENTERPRISE", enterpriseFlag)
            putExtra("ADD_OR_EDIT", false)
            putExtra("CLUE", true)
        }

        startActivity(intent)
    }


    /**
     * Read lazily from the launch intent; defaults to personal when the extra is missing.
     */
    private val enterpriseFlag: Boolean by lazy {
        intent.getBooleanExtra("ENTERPRISE", false)
    }

    /**
     * Defaults to -1 when the intent carries no id.
     */
    private val customerId: Int by lazy {
        intent.getIntExtra("CUSTOMER_ID", -1)
    }

    private val clueInfoCode = TableFieldConfig.PageType.CUSTOMER_CLUE_INFO.code

    /**
     * Selects the table type by kind; it keys the guide-shown flag as well as the column and
     * child-flow requests.
     */
    private val listTypeCode: Int by lazy {
        if (enterpriseFlag) {
            TableFieldConfig.TableType.ENTERPRISE_LEAD_MANAGEMENT.code
        } else {
            TableFieldConfig.TableType.LEAD_MANAGEMENT.code
        }
    }


    /**
     * Wires the bottom and header buttons. Most of them go through runIfPermitted, so they need
     * the loaded detail, an allowed process status and a non-assist lead as well as their own
     * permission.
     */
    override fun initData() {
        super.initData()

        val distributeButton = findViewById<AppCompatImageView>(R.id.iv_distribution)
        distributeButton.setOnClickListener { onDistributeClick(this, it) }

        val editButton = findViewById<AppCompatTextView>(R.id.tv_edit)
        editButton.setOnClickListener { onEditClick(this, it) }

        val receiveButton = findViewById<AppCompatImageView>(R.id.iv_receive)
        // After the permission checks, a confirmation dialog sends receiveClueCustomer with the id
        // as a string; the outcome reaches onOperationSuccess.
        receiveButton.setOnClickDebounced {
            val hasPermission = OrderPermissions.hasReceivePermission(isEnterprise = enterpriseFlag)
            runIfPermitted(hasPermission) {
                DialogUtils.createDialog(
                    this,
                    message = "是否领取到我的线索池？",
                    positiveBtnName = "确定",
                    listener = {
                        viewModel.receiveClueCustomer(enterpriseFlag, mutableMapOf<String, Any>("id" to customerId.toString()))
                    }
                )
            }
        }

        val messageButton = findViewById<AppCompatTextView>(R.id.tv_message)
        messageButton.setOnClickDebounced {
            val phoneField = if (enterpriseFlag) "linkPhone" else "phone"
            val phone = detailData?.getString(phoneField).orEmpty()
            // The message type depends only on the kind; the phone falls back to empty text when
            // the detail or the value is missing.
            val msgType = if (enterpriseFlag) 4 else 3

            CallFragment.showWithPhone(
                fragmentManager = supportFragmentManager,
                type = msgType,
                customerId = customerId,
                phone = phone
            )
        }

        val callButton = findViewById<AppCompatTextView>(R.id.tv_call)
        callButton.setOnClickDebounced { callCustomer() }

        val contactButton = findViewById<AppCompatTextView>(R.id.tv_contact)
        // Enterprise leads need the contact permission; personal leads pass true, so only the
        // status and assist checks apply. The button itself is hidden for personal leads by
        // initView.
        contactButton.setOnClickDebounced {
            if (enterpriseFlag) {
                val hasPermission = OrderPermissions.hasContactPermission(isEnterprise = true)
                runIfPermitted(hasPermission) {
                    EditContactActivity.start(this, customerId, isClue = true)
                }
            } else {
                runIfPermitted(true) {
                    CustomerEditContactActivity.start(this, customerId, -1)
                }
            }
        }

        // 写跟进按钮
        val writeButton = findViewById<AppCompatTextView>(R.id.tv_write)
        writeButton.setOnClickDebounced {
            val hasPermission = OrderPermissions.hasWriteFollowPermission(isEnterprise = enterpriseFlag)
            runIfPermitted(hasPermission) { openWriteFollow() }
        }

        // 操作面板按钮
        val moreButton = findViewById<AppCompatTextView>(R.id.tv_more)
        moreButton.setOnClickDebounced { showOperationMenu() }
    }

    override fun isTransparentStatusBar(): Boolean {
        return true
    }

    /**
     * Pushes the top bar down by the status-bar height, shows the kind-specific buttons and title,
     * then starts the column and child-flow requests.
     */
    override fun initView(contentView: View) {
        val topContainer = findViewById<ConstraintLayout>(R.id.cl_top)
        topContainer.setTopMargin(getStatusBarHeight())

        val customerTopView = findViewById<CustomerTopView>(R.id.customerTopView)
        // Resizes the background on every layout change of the header. For example, a header of
        // 600 px, a top bar of 150 px and a status bar of 80 px give a background height of 830
        // px.
        customerTopView.setOnLayoutChangeCallback {
            val backgroundImage = findViewById<AppCompatImageView>(R.id.iv_bg)
            val layoutParams = backgroundImage.layoutParams
            // Background height = top view height + cl_top height + the same getStatusBarHeight()
            // value used as cl_top's top margin. It is recomputed on every layout change of the
            // top view.
            layoutParams.height = findViewById<CustomerTopView>(R.id.customerTopView).height +
                    findViewById<ConstraintLayout>(R.id.cl_top).height +
                    getStatusBarHeight()
            backgroundImage.layoutParams = layoutParams
        }

        findViewById<CustomerTopView>(R.id.customerTopView).configure(enterpriseFlag)
        findViewById<AppCompatImageView>(R.id.iv_receive).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.iv_distribution).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_more).visibility = View.VISIBLE

        val contactButton = findViewById<AppCompatTextView>(R.id.tv_contact)
        // Enterprise leads show the contact button and hide message and call; personal leads are
        // the other way round.
        contactButton.visibility = if (enterpriseFlag) View.VISIBLE else View.GONE

        val messageButton = findViewById<AppCompatTextView>(R.id.tv_message)
        messageButton.visibility = if (enterpriseFlag) View.GONE else View.VISIBLE

        val callButton = findViewById<AppCompatTextView>(R.id.tv_call)
        callButton.visibility = if (enterpriseFlag) View.GONE else View.VISIBLE

        val titleText = if (enterpriseFlag) "企业客户线索详情" else "普通客户线索详情"
        findViewById<AppCompatTextView>(R.id.tv_title).text = titleText


        viewModel.requestTableColumns(
            listTypeCode,
            TableFieldConfig.PageKind.DETAIL_PAGE.type,
            false
        )

        viewModel.requestChildFlowData(customerId.toLong(), listTypeCode, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_clue_detail
    }

    override fun getViewModelClass(): Class<MessageParentVM> {
        return MessageParentVM::class.java
    }

    /**
     * Each observer is bound to this activity's lifecycle and forwards to a companion handler; the
     * detail value is cast to a nullable map so a null reaches onDetailLoaded's close path.
     */
    override fun onViewModelReady() {
        super.onViewModelReady()


        viewModel.mapResult.observe(this) { detail ->
            onDetailLoaded(this, detail as HashMap<String, Any?>?)
        }

        viewModel.callLinkInfo.observe(this) { result ->
            onAssignResult(this, result)
        }

        // 领取（receiveClueCustomer）的结果
        viewModel.getEnableFlag().observe(this) { success ->
            onOperationSuccess(this, success)
        }

        viewModel.tableContents.observe(this) { records ->
            onRecordsLoaded(this, records)
        }

        viewModel.callStatus.observe(this) { response ->
            onEditSuccess(this, response)
        }

        viewModel.batchResult.observe(this) { result ->
            onEventSuccess(result)
        }

        viewModel.itemList.observe(this) { tags ->
            onTagsLoaded(this, tags)
        }

        viewModel.summaryFields.observe(this) { fields ->
            onSummaryFieldsLoaded(this, fields)
        }

        // The emitted value is discarded, so every emission is treated as a successful move.
        viewModel.moveToSeaResult.observe(this) { _ ->
            onSeaMoved(this, null)
        }
    }

    override fun needsEventBus(): Boolean {
        return true
    }

    /**
     * Runs on the main thread. Four refresh types reload the detail and DELETE_CUSTOMER_CLUE
     * closes the screen; other types are ignored, and this includes events this activity posts
     * itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        when (eventMessage.type) {
            "REFERESH_CUSTOMER" -> refreshTable()
            "REFERESH_CLUE" -> refreshTable()
            "DELETE_CUSTOMER_CLUE" -> finish()
            "REFERESH_CALL_TAG" -> refreshTable()
            "REFERESH_CUSTOMER_TAG" -> refreshTable()
        }
    }


    /**
     * Written by onRecordsLoaded before each detail reload.
     */
    private var tableFields: ArrayList<TableContent>? = null
    /**
     * Set by showSummaryTip and read by onTipViewClick to dismiss the guide.
     */
    private var popup: GuidePopup? = null
    /**
     * Null until summary fields arrive; onDetailLoaded skips loading history while it is null.
     */
    private var summaryEngine: SummaryTableEngine? = null

    /**
     * Returns an empty map until the detail has loaded.
     */
    override fun getFilterParams(): HashMap<String, Any?> = detailData ?: hashMapOf()


    /**
     * Handles any request and result code; only a non-null data intent is read, so a result
     * without data changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            val selectedIds = it.getStringExtra("ids")
            submitSelectedIds(selectedIds)
        }
    }

    /**
     * Null or empty ids are ignored; otherwise the ids are sent together with the pool choice
     * saved in openSea.
     */
    private fun submitSelectedIds(ids: String?) {
        if (!ids.isNullOrEmpty()) {
            viewModel.updateCustomerFollow(enterpriseFlag, customerId.toString(), ids, openSea)
        }
    }


    /**
     * Only the "cstSource" field gets the edit policy, applied against the current detail map,
     * which may still be null.
     */
    private fun applyFieldRules(field: FieldDefinition) {
        if (field.fieldCode == "cstSource") {
            FieldEditPolicy.applyEditPolicy(field, detailData)
        }
    }


}
