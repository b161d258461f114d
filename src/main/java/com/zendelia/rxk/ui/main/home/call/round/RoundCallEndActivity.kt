/*
 * Runs the screen shown during and after a round-dialing call: it shows the dialed number, the
 * linked customer or a new-customer form, and buttons to hang up, mute, pause continuous dialing,
 * save the follow-up and move on. Intent extras are read lazily, and initView builds the UI,
 * registers a SIP call-state listener and picks the form source: column config fetched through the
 * view model when no contact is linked, or two bundled asset tables otherwise. Observers in
 * onViewModelReady build the TableEngine, and later results drive refreshCustomer and
 * finishWithSave. The round session extras in RoundCallManager are shared state: initView and
 * initTableEngine restore from them, and onBackPressed writes the form back into them. For a
 * linked customer, saving runs checkFollowContent, then refreshCustomer, which updates the call
 * mark, links follow-up and records, and relates the customer; the screen closes when relateResult
 * emits.
 */
package com.zendelia.rxk.ui.main.home.call.round

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import app.binding.ActivityRoundCallEndBinding
import app.config.TableFieldConfig
import app.data.Department
import app.data.FieldDefinition
import app.data.FieldOption
import event.EventMessage
import org.greenrobot.eventbus.EventBus
import app.util.getInt
import app.util.getString
import app.util.isNullOrLessThanOne
import app.util.parseIntOrDefault
import app.util.parseLongOrDefault
import app.util.orEmpty
import app.util.setOnClickDebounced

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.zendelia.rxk.R
import com.zendelia.rxk.app.BaseApp
import com.zendelia.rxk.base.BaseVmActivity
import com.customer.entity.ContactItem
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.table.entity.table.TableInfo
import com.zendelia.rxk.ui.main.home.SipCallManager
import com.zendelia.rxk.ui.main.home.call.CallRecordHelper
import com.zendelia.rxk.ui.main.home.call.RoundCallDialogHelper
import com.zendelia.rxk.ui.main.home.call.RoundCallManager
import com.zendelia.rxk.ui.main.home.call.callstatus.CallStatus
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.ResourceUtils

import telephony.CallStateAdapter

class RoundCallEndActivity : BaseVmActivity<RoundCallTaskViewModel>() {

    /**
     * Backs isContinueMode, so the product type decides lead-versus-customer behaviour for the
     * whole screen.
     */
    private val featureEnabled: Boolean by lazy {
        CallPermissions.isStandardProduct()
    }

    /**
     * Backs isEnterprise and defaults to false when start received no flag.
     */
    private val enterpriseFlag: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_ENTERPRISE, false)
    }

    /**
     * Stays -1 when start was given a null id; it is passed to the phone-check update, the
     * customer relate call and the SIP record link.
     */
    private val roundLinkId: Int by lazy {
        intent.getIntExtra(EXTRA_ROUND_LINK_ID, -1)
    }

    /**
     * Empty when absent; this is the value written into the submit map, while the on-screen number
     * comes from startCallRoundBean.
     */
    private val phone: String by lazy {
        intent.getStringExtra(EXTRA_PHONE).orEmpty()
    }

    /**
     * A blank value makes gcFollow do nothing.
     */
    private val gcId: String by lazy {
        intent.getStringExtra(EXTRA_GC_ID).orEmpty()
    }

    /**
     * Parsed as a long in saveCallRecord, and a call record is linked only when it parses above
     * zero.
     */
    private val simPoint: String by lazy {
        intent.getStringExtra(EXTRA_SIM_POINT).orEmpty()
    }

    /**
     * The JVM getter is renamed so this private property does not clash with Activity.getTaskId();
     * the rest of the class reads it through taskIdOf.
     */
    @get:JvmName("taskIdExtra") private val taskId: Int by lazy {
        intent.getIntExtra(EXTRA_TASK_ID, -1)
    }

    private val taskName: String? by lazy {
        intent.getStringExtra(EXTRA_TASK_NAME)
    }

    /**
     * The first access inflates the layout and calls setContentView, so the first binding use in
     * initView attaches the view.
     */
    private val binding by lazy {
        ActivityRoundCallEndBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    /**
     * Created in initView and used by onBackPressed for the close animation; it is null before
     * initView runs.
     */
    private var callStatusHelper: RoundAnchorAnimator? = null
    /**
     * Null until initTableEngine runs; until then buildSubmitMap returns null and
     * checkFollowContent sees no form data.
     */
    private var tableEngine: TableEngine? = null

    /**
     * Set only by onBackPressed and readable from outside, so other code can tell that this screen
     * is being left by back press.
     */
    var backPressed = false
        private set

    /**
     * Chooses the column set requested for the add page from two flags. For example, enterprise
     * plus continue mode gives ENTERPRISE_LEAD_MANAGEMENT, and neither flag gives
     * CUSTOMER_MANAGEMENT.
     */
    private val callType: Int by lazy {
        if (isEnterprise) {
            if (isContinueMode) {
                TableFieldConfig.TableType.ENTERPRISE_LEAD_MANAGEMENT.code
            } else {
                TableFieldConfig.TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code
            }
        } else {
            if (isContinueMode) {
                TableFieldConfig.TableType.LEAD_MANAGEMENT.code
            } else {
                TableFieldConfig.TableType.CUSTOMER_MANAGEMENT.code
            }
        }
    }

    /**
     * The safe cast yields null when the extra is missing or of another type; a null bean, or one
     * without contactInfoVO, is treated as "no contact" throughout.
     */
    private val startCallRoundBean: ContactItem? by lazy {
        intent.getSerializableExtra(EXTRA_CALL_BEAN) as? ContactItem
    }

    /**
     * Held lazily so onDestroy removes the same instance that initView added. A connected call end
     * switches to the in-call buttons, and an ended idle switches to the finished set.
     */
    private val callStatusListener by lazy {
        object : CallStateAdapter() {
            override fun onCallEnd(connected: Boolean) {
                if (connected) {
                    updateButtonVisibility(isCalling = true, finished = false)
                }
            }

            override fun onIdle(ended: Boolean, remote: Boolean) {
                if (ended) {
                    updateButtonVisibility(isCalling = false, finished = true)
                }
            }
        }
    }

    // 跟进表
    private val addCustomerTable: TableContent by lazy {
        // Parsed once from assets, and the same instance is appended to the form every time the
        // engine is built.
        GsonUtils.fromJson<TableContent>(
            ResourceUtils.readAssetText(
                this,
                "customer_add_with_follow.json"
            ),
            object : TypeToken<TableContent>() {}.type
        )
    }

    // 通话标记表
    private val callMarkTable: TableContent by lazy {
        // The contactList observer replaces the options of this instance's callMark fields in
        // place, so any later engine build sees the loaded tags.
        GsonUtils.fromJson<TableContent>(
            ResourceUtils.readAssetText(
                this,
                "customer_add_with_call_mark.json"
            ),
            object : TypeToken<TableContent>() {}.type
        )
    }

    /**
     * Starts as true until followRecordRequired emits; checkFollowContent uses it to decide
     * whether empty follow content blocks saving.
     */
    private var followRequired = true

    companion object {
        const val EXTRA_ENTERPRISE = "enterprise"

        const val EXTRA_ROUND_LINK_ID = "roundLinkId"

        const val EXTRA_PHONE = "phone"

        const val EXTRA_GC_ID = "gcId"

        const val EXTRA_SIM_POINT = "simPoint"

        const val EXTRA_CALL_BEAN = "startCallRoundBean"

        const val EXTRA_TASK_ID = "taskId"

        const val EXTRA_TASK_NAME = "taskName"

        /**
         * Nullable arguments are put only when present, so the lazy readers fall back to -1, an
         * empty string or null.
         */
        fun start(
            activity: Activity,
            enterprise: Boolean,
            roundLinkId: Int?,
            phone: String?,
            gcId: String?,
            simPoint: String?,
            taskId: Int?,
            taskName: String?,
            startCallRoundBean: ContactItem?,
        ) {
            val intent = Intent(activity, RoundCallEndActivity::class.java).apply {
                putExtra(EXTRA_ENTERPRISE, enterprise)
                roundLinkId?.let { putExtra(EXTRA_ROUND_LINK_ID, it) }
                phone?.let { putExtra(EXTRA_PHONE, it) }
                gcId?.let { putExtra(EXTRA_GC_ID, it) }
                simPoint?.let { putExtra(EXTRA_SIM_POINT, it) }
                startCallRoundBean?.let { putExtra(EXTRA_CALL_BEAN, it) }
                taskId?.let { putExtra(EXTRA_TASK_ID, it) }
                taskName?.let { putExtra(EXTRA_TASK_NAME, it) }

                // The anchor view's screen position and size are passed for the open and close
                // animation. If the caller has no such view, the exception is swallowed, the
                // anchor extras stay unset and initView hides the exit button.
                try {
                    val anchor = activity.findViewById<View>(R.id.number_view_card)
                    val loc = IntArray(2)
                    anchor.getLocationOnScreen(loc)
                    putExtra("EXTRA_ANCHOR_X", loc[0])
                    putExtra("EXTRA_ANCHOR_Y", loc[1])
                    putExtra("EXTRA_ANCHOR_WIDTH", anchor.width)
                    putExtra("EXTRA_ANCHOR_HEIGHT", anchor.height)
                } catch (_: Exception) {
                }
            }
            activity.startActivity(intent)
        }
    }

    override fun getViewModelClass(): Class<RoundCallTaskViewModel> =
        RoundCallTaskViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_round_call_end

    override fun initView(contentView: View) {

        // -------- 锚点动画控制 --------
        callStatusHelper = RoundAnchorAnimator(binding.contentLayout, intent, this)

        // 带有完整锚点信息时才显示退出按钮
        val hasAll = intent.hasExtra("EXTRA_ANCHOR_X") &&
                intent.hasExtra("EXTRA_ANCHOR_Y") &&
                intent.hasExtra("EXTRA_ANCHOR_WIDTH") &&
                intent.hasExtra("EXTRA_ANCHOR_HEIGHT")

        // All four anchor values must be present, because the animator needs the full rectangle to
        // animate back.
        binding.exitText.visibility = if (hasAll) View.VISIBLE else View.GONE

        // -------- 状态栏 --------
        BarUtils.setStatusBarLightMode(window, true)
        // The top padding pushes the title bar below the status bar, since the light-mode status
        // bar is drawn over the content.
        binding.titleBarLayout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        // -------- 号码检测 --------
        binding.phoneCheckLayout.visibility =
            if (OrderPermissions.hasPhoneCheckPermission(isEnterprise, isContinueMode, false)) View.VISIBLE else View.GONE

        // -------- 注册电话状态监听 --------
        SipCallManager.addListener(callStatusListener)

        // -------- 初始按钮状态 --------
        updateButtonVisibility(isCalling = CallStatus.isCallConnected(), finished = !(CallStatus.isCallAnswered() || CallStatus.isIncomingCall()))

        // -------- 提取基础数据 --------
        val customerSeaId = startCallRoundBean?.contactInfoVO?.customerId
        // A missing or unparsable customer id becomes -1. targetId stays null unless the id is
        // positive, so "0" gives null.
        val customerSeaIdInt = customerSeaId.parseIntOrDefault(-1)
        val targetId = customerSeaIdInt.takeIf { it > 0 }

        val roundManager = RoundCallManager
        // These extras also hold the map stored by onBackPressed, whose keys match the ones read
        // here, so a form left earlier is refilled.
        val extra = roundManager.getSessionInfo()?.extras

        var checkCode: Int? = null
        var enterpriseContactName: String? = null
        var name: String? = null

        // For enterprises, enterpriseContactName is the contact person and name is the company.
        // For others, realName is read into the same variable, so it feeds the customer name
        // field.
        if (extra != null) {
            checkCode = extra.getInt("phoneCheckResult", -1)
            if (isEnterprise) {
                enterpriseContactName =
                    extra.getString("enterpriseContactName")
                name = extra.getString("name")
            } else {
                enterpriseContactName = extra.getString("realName")
            }
        }

        // 已保存的检测结果无效时，采用呼叫数据中的结果
        if (checkCode.isNullOrLessThanOne()) {
            // -1 is the value used here and in the check callback for "no result".
            checkCode = startCallRoundBean?.phoneCheckResult ?: -1
        }

        // -------- phoneCheck 逻辑 --------
        binding.phoneCheckView
            .update(
                phone,
                if (!isEnterprise) 1 else 2,
                isContinueMode,
                targetId,
                checkCode
            )
            .bindViewModel(viewModel, this)

        // A re-check done in the view is reported for this round link, with null sent as -1.
        binding.phoneCheckView.checkCallback = { code: Int? ->
            viewModel.updateUnContactNumberResult(code ?: -1, roundLinkId)
        }

        // -------- 显示电话号码 --------
        binding.phoneText.text = startCallRoundBean?.phone

        // -------- 显示联系人 --------
        val noContact = startCallRoundBean?.contactInfoVO == null

        // With a linked contact, the read-only name rows show. Without one, the editable customer
        // row shows and, for enterprises, the company row shows too.
        binding.tempNameText.visibility = if (noContact) View.GONE else View.VISIBLE
        binding.tempNameText.text =
            startCallRoundBean?.name.orEmpty()

        binding.customerNameText.visibility =
            if (noContact) View.GONE else View.VISIBLE
        // Shows the parsed id, which is -1 when the id could not be parsed.
        binding.customerNameText.text =
            "关联客户：${startCallRoundBean?.contactInfoVO?.linkName.orEmpty()}（${customerSeaIdInt}）"

        binding.customerLayout.visibility = if (noContact) View.VISIBLE else View.GONE
        binding.customerNameDivider.visibility = if (noContact) View.VISIBLE else View.GONE

        // -------- 姓名初始值 --------
        val finalName = enterpriseContactName.takeIf { !it.isNullOrBlank() }
            ?: startCallRoundBean?.name

        // A non-blank name from the session wins over the bean's name.
        binding.customerNameEdit.text = finalName.orEmpty()
        binding.enterpriseNameEdit.text = name.orEmpty()

        // -------- 企业信息初始化 --------
        binding.enterpriseNameLayout.visibility =
            if (noContact && isEnterprise) View.VISIBLE else View.GONE
        binding.enterpriseNameDivider.visibility =
            if (noContact && isEnterprise) View.VISIBLE else View.GONE

        // -------- 任务名 --------
        binding.taskNameText.text = taskName

        // -------- 加载 table --------
        if (noContact) {
            // Without a contact, the engine is built later, once getCustomers emits the fetched
            // columns. With a contact, only the follow-up and call-mark tables are shown.
            viewModel.requestTableColumns(callType, TableFieldConfig.PageKind.ADD_PAGE.type, false)
        } else {
            val tables = arrayListOf<TableContent>().apply {
                add(addCustomerTable)
                add(callMarkTable)
            }
            // 初始化引擎
            initTableEngine(tables)
        }

        viewModel.loadFollowRecordDisplayConfig(isEnterprise)

        viewModel.loadCustomerContactConfig()

        // -------- 连拨开关初始状态 --------
        val condition = roundManager.getTimerState()
        // Selected means the round timer is paused; the switch handler writes this state back, and
        // finishWithSave branches on it.
        binding.continueSwitchImage.isSelected = condition != null && condition.isPaused
    }

    /**
     * Example: connected and not finished shows mute and hang-up. When finished, the continue
     * switch shows, plus save-and-next for a linked contact or the skip and add pair without one.
     */
    private fun updateButtonVisibility(isCalling: Boolean, finished: Boolean) {
        val noContact = startCallRoundBean?.contactInfoVO == null

        binding.muteText.visibility = if (isCalling && !finished) View.VISIBLE else View.GONE
        binding.endCallText.visibility = if (!finished) View.VISIBLE else View.GONE
        binding.continueSwitchLayout.visibility = if (finished) View.VISIBLE else View.GONE

        binding.saveAndNextText.visibility = if (finished && !noContact) View.VISIBLE else View.GONE
        binding.dropCustomerAddNextText.visibility = if (finished && noContact) View.VISIBLE else View.GONE
        binding.toCustomerAddNextText.visibility = if (finished && noContact) View.VISIBLE else View.GONE
    }

    override fun initData() {
        super.initData()

        // -------- 返回任务页 --------
        binding.taskNameLayout.setOnClickDebounced {
            // Marks this activity's intent, then leaves through the same path as the exit button.
            intent.putExtra("toTaskPage", true)
            this@RoundCallEndActivity.onBackPressed()
        }

        // -------- 保存并下一个 --------
        binding.saveAndNextText.setOnClickDebounced {
            // Proceeds only when follow validation passes. The button is shown only when
            // contactInfoVO exists, so the let body runs in that case.
            if (checkFollowContent()) {
                startCallRoundBean?.contactInfoVO?.let {
                    refreshCustomer(
                        customerId = it.customerId.parseIntOrDefault(),
                        linkId = it.objectId
                    )
                }
            }
        }

        // -------- 不添加客户，下一个 --------
        binding.dropCustomerAddNextText.setOnClickDebounced {
            // Moves on without submitting the form.
            finishWithSave()
        }

        // -------- 添加客户 --------
        binding.toCustomerAddNextText.setOnClickDebounced {
            // The add permission depends on the mode: lead permission in continue mode, otherwise
            // enterprise or customer permission.
            val allow = if (isContinueMode) {
                OrderPermissions.hasLeadAddPermission(true, isEnterprise)
            } else {
                if (isEnterprise) {
                    OrderPermissions.hasEnterpriseAddPermission(true)
                } else {
                    OrderPermissions.hasCustomerAddPermission(true)
                }
            }

            if (allow) submitFromActivity()
        }

        // -------- 挂断 --------
        binding.endCallText.setOnClickDebounced {
            // Hanging up lets the listener switch the buttons to the finished set.
            SipCallManager.stopSipService()
        }

        // -------- 静音 --------
        binding.muteText.setOnClickDebounced {
            // switchMute returns the new mute state, and the label and selection follow it.
            val isMuted = SipCallManager.switchMute()
            if (isMuted) {
                binding.muteText.isSelected = true
                binding.muteText.text = "取消静音"
            } else {
                binding.muteText.isSelected = false
                binding.muteText.text = "静音"
            }
        }

        // -------- 连拨开关 --------
        binding.continueSwitchClickLayout.setOnClickDebounced {
            // Toggles the paused flag locally and in RoundCallManager, then posts an event
            // carrying this task's id.
            val condition = !binding.continueSwitchImage.isSelected
            binding.continueSwitchImage.isSelected = condition
            RoundCallManager.updateTimerFlags(isPaused = condition)

            val msg = EventMessage("EVENT_ROUND_TASK_SWITCH")
            msg.setIntData(taskIdOf)
            EventBus.getDefault().post(msg)
        }
        // -------- 关闭 --------
        binding.exitText.setOnClickDebounced {
            this@RoundCallEndActivity.onBackPressed()
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Each call tag becomes a Department option, with its value as a string, and the list
        // replaces the options of every callMark field in the call-mark table.
        viewModel.contactList.observe(this) { callTags ->
            val realData = arrayListOf<FieldOption>()
            callTags.forEach {
                val dep: FieldOption = Department()
                dep.label = it.content
                dep.valueX = it.value.toString()
                realData.add(dep)
            }
            callMarkTable.arrayArrayFieldTableList?.forEach { children ->
                children.firstOrNull { field -> field.fieldCode == "callMark" }
                    ?.dataList = realData
            }
        }
        // Overrides the default of true once the display config loads.
        viewModel.followRecordRequired.observe(this) {
            followRequired = it
        }
        // 加载配置
        viewModel.getCustomers().observe(this) {
            // Each emission rebuilds the engine. System child tables are dropped, and each
            // remaining table keeps only its name and its writable fields, merged into one row.
            // Name and phone fields are excluded because buildSubmitMap fills them from the
            // dedicated inputs. A null list leaves just the two asset tables.
            val pick = arrayListOf<TableContent>()
            if (it != null) {
                it.filter { bean ->
                    bean.tableInfo.type != TableFieldConfig.ColumnType.SYSTEM_CHILD_TABLE.code
                }.mapTo(pick) { t2 ->
                    TableContent().apply {
                        val tableInfo =
                            TableInfo().apply { name = t2.tableInfo.name }
                        this.tableInfo = tableInfo
                        val child = arrayListOf<FieldDefinition>()
                        t2.arrayArrayFieldTableList?.forEach { field ->
                            child.addAll(
                                field.filter { i ->
                                    i.writeFlag == 1
                                            && i.fieldCode != "realName"
                                            && i.fieldCode != "name"
                                            && i.fieldCode != "phone"
                                            && i.fieldCode != "linkPhone"
                                }
                            )
                        }
                        setTableListData(arrayListOf(child))
                    }
                }
            }
            // 追加跟进表和通话标记表
            pick.add(addCustomerTable)
            pick.add(callMarkTable)
            initTableEngine(pick)
        }
        // Closes the screen through the continue-or-end logic once relating the customer reports
        // back.
        viewModel.relateResult.observe(this) {
            finishWithSave()
        }
        // 添加客户返回（新建客户及其跟进的结果回传 callStatus）
        viewModel.callStatus.observe(this) { followBean ->
            EventBus.getDefault().post(EventMessage().apply { setAction("REFERESH_CUSTOMER") })
            // A newly added customer goes through the same path as save-and-next, with success
            // true so the call record is also linked.
            refreshCustomer(
                customerId = followBean.customerId.parseIntOrDefault(),
                linkId = followBean.linkId,
                success = true
            )
        }
    }

    // ---------------- 表格 ----------------
    private fun initTableEngine(list: ArrayList<TableContent>) {
        // 渲染 table
        tableEngine = TableEngine.create(
            container = binding.frameLayout,
            lifecycleOwner = this,
            fields = list,
            mode = TableMode.EDIT,
            collapsible = false,
            viewModel = viewModel
        )
        // 回填已保存的表单数据
        val extra = RoundCallManager.getSessionInfo()?.extras
        // Refills the new engine from the session, so a form stored by onBackPressed is restored
        // whichever path built the engine.
        extra?.let {
            tableEngine?.loadHistoryData(it)
        }
    }

    // ---------------- 数据提交 ----------------
    private fun buildSubmitMap(withToast: Boolean): HashMap<String, Any?>? {
        // Returns null without an engine, so a back press before the form loads stores null into
        // the session.
        val data = tableEngine?.collectFormData()
            ?: return null

        val sr = binding.customerNameEdit.text.toString()
        val ss = binding.enterpriseNameEdit.text.toString()

        // Blank names block submission only when withToast is true; the back-press save passes
        // false and keeps partial input.
        if (sr.isBlank() && withToast) {
            ToastUtils.showShort("请填写客户名称")
            return null
        }
        // Enterprise forms send the company as name and the person plus phone as contact fields;
        // others send realName and phone.
        if (isEnterprise) {
            if (ss.isBlank() && withToast) {
                ToastUtils.showShort("请填写企业名称")
                return null
            }
            data["name"] = ss
            data["enterpriseContactName"] = sr
            data["enterpriseContactTel"] = phone
        } else {
            data["realName"] = sr
            data["phone"] = phone
        }
        // A check result already in the form is kept; otherwise the view's current code is sent as
        // a string.
        if (data["phoneCheckResult"] == null) {
            data["phoneCheckResult"] = binding.phoneCheckView.getCheckCode().toString()
        }

        return data
    }

    // ---------------- 跟进内容验证 ----------------
    // 有关联客户时校验并保存跟进内容
    private fun checkFollowContent(): Boolean {
        val data = tableEngine?.collectFormData()
        val customerId = startCallRoundBean?.contactInfoVO?.customerId.parseIntOrDefault()
        val followContent =
            data?.getString("diyFieldCustomerAddFollowContent")?.trim()
        val followContentTime =
            data?.getString("diyFieldCustomerAddLastFollowTime")
        // With no linked customer, the check passes and no follow-up is saved. The form data is
        // still collected above.
        if (customerId < 1) return true
        // An empty follow-up fails only when the config requires one.
        if (followRequired && followContent.isNullOrBlank()) {
            ToastUtils.showShort("请填写跟进内容")
            return false
        }
        if (!followContent.isNullOrBlank()) {
            val hasRight = if (isContinueMode) {
                OrderPermissions.hasLeadFollowPermission(false, isEnterprise)
            } else {
                if (!isEnterprise) {
                    OrderPermissions.hasCustomerFollowPermission(false)
                } else {
                    OrderPermissions.hasEnterpriseFollowPermission(false)
                }
            }
            if (!hasRight) {
                Toast.makeText(
                    BaseApp.instance,
                    "请联系管理员开通跟进权限",
                    Toast.LENGTH_LONG
                )
                    .show()
                // Without follow permission, the entry is not saved. Saving still passes when
                // follow-up is optional, for example when followRequired is false.
                return !followRequired
            }
            // A blank follow time is sent as an empty string.
            viewModel.addFollow(
                customerId,
                followContent,
                if (followContentTime.isNullOrBlank()) "" else followContentTime,
                isEnterprise,
                1,
                isContinueMode
            )
        }
        return true
    }

    // ---------------- 刷新客户 ----------------
    private fun refreshCustomer(customerId: Int, linkId: Int? = null, success: Boolean = false) {
        // The call mark and follow records are handled first; relating to the round link runs only
        // for a positive customer id.
        updateCallMark(customerId)
        saveFollowAndRecord(customerId, linkId, success)
        if (customerId > 0) {
            val pageMode = if (isEnterprise) 2 else 1
            viewModel.relateCallRoundCustomer(roundLinkId, pageMode, customerId, linkId)
        }
    }

    private fun updateCallMark(customerId: Int) {
        // -1 means no mark was chosen; only values of 0 or more are sent.
        val markValue = tableEngine?.collectFormData()?.getInt("callMark", -1)
        markValue?.takeIf { it > -1 }?.let {
            viewModel.updateCallMark(customerId, it, isEnterprise, isContinueMode)
        }
    }

    // ---------------- 提交跟进+录音 ----------------
    private fun saveFollowAndRecord(
        customerId: Int,
        linkIdNew: Int?,
        withCallRecord: Boolean,
    ) {
        // The SIP link runs on every refresh, but the call-record link runs only on the
        // add-customer path.
        gcFollow(customerId, linkIdNew)
        if (withCallRecord) {
            saveCallRecord(customerId, linkIdNew)
        }
    }

    private fun saveCallRecord(customerId: Int, linkIdNew: Int?) {
        // Maps the mode to codes 1 to 4, for example enterprise in continue mode gives 4.
        // checkCallMarkPermission uses the same mapping.
        val customerType = if (isContinueMode) {
            if (isEnterprise) 4 else 3
        } else {
            if (isEnterprise) 2 else 1
        }
        val phoneCallMode = if (isEnterprise) 2 else 1
        val timePoint = simPoint.parseLongOrDefault()
        if (timePoint > 0) {
            // A positive local record id found for this call time is attached directly; otherwise
            // the call point is sent so the record can be matched by time.
            val findBean = CallRecordHelper.findRecordIdByCallId(timePoint)
            if (findBean != null && findBean > 0) {
                viewModel.attachCustomerAndCallRecord(findBean, customerId, phoneCallMode, linkIdNew)
            } else {
                viewModel.setCallPoint(timePoint, customerId, customerType, linkIdNew)
            }
        }
    }

    private fun gcFollow(customerId: Int, linkIdNew: Int?) {
        // Links the SIP call for this round link using gcId, with type 2 for enterprise and 1
        // otherwise.
        if (gcId.isNotBlank()) {
            val type = if (isEnterprise) 2 else 1
            viewModel.attachCustomerAndCallRecordSip(gcId, type, roundLinkId, isContinueMode, true)
        }
    }

    // ---------------- 返回 ----------------
    override fun onBackPressed() {
        // Super is never called here. Leaving stores the current form into the round session with
        // withToast = false, so blank names do not block the save. The exit animation then runs.
        // If the table engine was never built, extras is set to null.
        backPressed = true
        RoundCallManager.getSessionInfo()?.extras = buildSubmitMap(false)
        callStatusHelper?.startCloseAnimation()
    }

    // 连拨开启时进入下一个，否则结束本轮任务
    private fun finishWithSave() {
        // Both branches close the screen. A selected continue switch means paused, which takes the
        // first branch.
        val callManager = RoundCallManager
        val condition = callManager.getTimerState()
        if (condition != null && condition.isPaused) {
            callManager.refreshCallFragment()
            finish()
        } else {
            callManager.notifyCustomerId(taskIdOf)
            finish()
        }
    }

    private fun submitFromActivity() {
        val tableEngine = tableEngine
        // The engine's own validation must pass before the name checks in buildSubmitMap, which
        // show a toast and return null on blank names.
        val isValid = tableEngine != null && tableEngine.validateAll()
        if (!isValid) return
        val data = buildSubmitMap(true)
        if (data != null) {

            // 在待拨打列表打电话没有客户信息，添加客户走新增接口
            if (isEnterprise) {
                // Enterprise adds go to addCustomer and others to updateFieldParams; the map may
                // still hold null values despite the cast.
                @Suppress("UNCHECKED_CAST")
                viewModel.addCustomer(data as Map<String, Any>, true, isContinueMode, false)
            } else {
                @Suppress("UNCHECKED_CAST")
                viewModel.updateFieldParams(data as Map<String, Any>, true, isContinueMode, false)
            }
        }
    }

    // 通话标记字段需要有联系情况配置才可编辑
    fun checkCallMarkPermission(field: FieldDefinition): Boolean {
        // Only the callMark field is gated; every other field is allowed.
        var allow = true
        if (field.fieldCode == "callMark") {
            val type = if (isContinueMode) if (isEnterprise) 4 else 3 else if (isEnterprise) 2 else 1
            if (!RoundCallDialogHelper.isDialogAllowed(type)) {
                ToastUtils.showShort("联系情况配置失败，暂无权限")
                allow = false
            }
        }
        return allow
    }

    // ---------------- LifeCycle ----------------
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addListener call in initView.
        SipCallManager.removeListener(callStatusListener)
    }

    override fun onStop() {
        // From Android 10 on, while the activity is not finishing, a bundle with a marker flag is
        // passed through Instrumentation to run the instance-state save before the normal stop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isFinishing) {
            val bundle = Bundle()
            bundle.putBoolean("InstrumentationFixBug", true)
            Instrumentation().callActivityOnSaveInstanceState(this, bundle)
        }
        super.onStop()
    }

    override fun useLightStatusBar(): Boolean = false
    override fun isStatusBarColored(): Boolean = true

    /**
     * Read once from the product type (the standard product dials leads) and fixed for this
     * screen's lifetime.
     */
    private val isContinueMode: Boolean
        get() = featureEnabled

    /**
     * Reads the lazily cached intent flag.
     */
    private val isEnterprise: Boolean
        get() = enterpriseFlag

    /**
     * Reads the renamed property rather than Activity.getTaskId().
     */
    private val taskIdOf: Int
        get() = taskId
}
