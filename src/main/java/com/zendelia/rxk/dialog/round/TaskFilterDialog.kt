/*
 * A bottom-anchored filter dialog for tasks: the user picks one task status, a set of staff and a
 * start/end date range, and on confirm all five values go to the registered callback. Earlier
 * choices arrive in the arguments Bundle built by the factory and are copied into mutable fields
 * in initView(savedInstanceState). Status taps, the staff picker result, the two chained date
 * pickers and reset all change those same fields. Views are found through a map cache that is
 * emptied in onDestroyView. Confirm only dismisses the dialog unless setCallback was called first.
 */
package com.zendelia.rxk.dialog.round

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.SpaceItemDecoration
import app.util.dpToPx
import app.util.orEmpty
import app.util.parseIntOrDefault
import app.util.postDelayedWithLifecycle
import app.util.setOnClickDebounced
import com.customer.entity.ModuleType
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.SimpleTextAdapter2
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.dialog.DatePickerDialog
import com.zendelia.rxk.ui.public_.PersonnelActivity
import com.zendelia.rxk.util.DateUtils

class TaskFilterDialog : BaseDialogFragment() {

    companion object FACTORY {
        /**
         * 创建实例
         */
        fun newInstance(enterPrise: Boolean,
                        lastSelectedStatusId: Int?,
                        lastSelectedStaffId: ArrayList<Int>?,
                        lastSelectedStaffName: ArrayList<String>?,
                        lastStartTime: String?,
                        lastEndTime: String?
        ): TaskFilterDialog = TaskFilterDialog().apply {
            // The status id is put only when non-null, so initView can detect "no previous status"
            // with containsKey. Names and times are put even when null, and getString then returns
            // null, the same as if the key were absent.
            arguments = Bundle().apply {
                putBoolean("enterprise", enterPrise)
                if (lastSelectedStatusId != null) {
                    putInt("lastSelectedStatusId", lastSelectedStatusId)
                }
                if (lastSelectedStaffId != null) {
                    putIntegerArrayList("lastSelectedStaffId", lastSelectedStaffId)
                }
                putStringArrayList("lastSelectedStaffName", lastSelectedStaffName)
                putString("lastStartTime", lastStartTime)
                putString("lastEndTime", lastEndTime)
            }
        }
    }

    public override fun getLayoutId2(): Int = R.layout.task_filter_layout

    /**
     * The dialog sits at the bottom at full screen width, and a touch outside it cancels it.
     */
    override fun getGravity(): Int = Gravity.BOTTOM
    override fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT
    override fun isCanceledOnTouchOutside(): Boolean = true

    /** 是否企业端 */
    private val enterpriseFlag by lazy { arguments?.getBoolean("enterprise") ?: false }

    /** 上次记录的任务状态 */
    private var selectedStatusId: Int? = null

    /** 上次记录的人员id */
    private val selectedStaffIds = arrayListOf<Int>()

    /** 上次记录的人员名称 */
    private val selectedStaffNames = arrayListOf<String>()

    /** 选择的开始时间 */
    private var startTime: String? = null

    /** 选择的结束时间 */
    private var endTime: String? = null

    /** 任务状态Adapter */
    private val adapter by lazy { SimpleTextAdapter2() }

    /** 任务状态列表 */
    private val statusList: List<SimpleChooseBean> by lazy {
        arrayListOf<SimpleChooseBean>().apply {
            add(SimpleChooseBean(1, "未开始"))
            add(SimpleChooseBean(2, "进行中"))
            add(SimpleChooseBean(3, "已暂停"))
            add(SimpleChooseBean(4, "已终止"))
            add(SimpleChooseBean(5, "未完成"))
            add(SimpleChooseBean(6, "已完成"))
        }
    }

    /** 时间格式 */
    private val datePattern = "yyyy-MM-dd HH:mm:ss"

    /** 回调 */
    private var onConfirm: ((Int?, ArrayList<Int>, ArrayList<String>, String?, String?) -> Unit)? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Bundle.getInt returns 0 when the key was never put, so the key is checked first and with
        // no previous status this stays null. Then nothing starts highlighted.
        selectedStatusId = arguments?.takeIf { it.containsKey("lastSelectedStatusId") }?.getInt("lastSelectedStatusId")
        // The lists are cleared before they are refilled, so a repeated initView call does not add
        // duplicate ids or names.
        selectedStaffIds.clear()
        arguments?.getIntegerArrayList("lastSelectedStaffId")?.let { selectedStaffIds.addAll(it) }
        selectedStaffNames.clear()
        arguments?.getStringArrayList("lastSelectedStaffName")?.let { selectedStaffNames.addAll(it) }
        startTime = arguments?.getString("lastStartTime")
        endTime = arguments?.getString("lastEndTime")

        findViewCached<RecyclerView>(R.id.taskStatusRecyclerView)!!.let {
            // Three chips per row, so the six statuses fill two rows.
            it.layoutManager = GridLayoutManager(requireContext(), 3)
            it.addItemDecoration(SpaceItemDecoration(6.dpToPx(), 6.dpToPx()))
        }

        // Only the entry whose value equals the restored id is flagged. For example, 3 highlights
        // "已暂停", and null matches nothing because every value is 1 to 6. Flags left on the lazy
        // list from an earlier pass are overwritten here.
        statusList.forEach { it.status = it.value == selectedStatusId }
        // An empty list joins to an empty text, and ["A","B"] shows as "A,B".
        findViewCached<TextView>(R.id.staffText)!!.text = selectedStaffNames.joinToString(",").orEmpty()
        findViewCached<TextView>(R.id.startTimeText)!!.text = startTime.orEmpty()
        findViewCached<TextView>(R.id.endTimeText)!!.text = endTime.orEmpty()

        //监听点击
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEach { it.status = false }
            // This is single choice: every flag is cleared and then the tapped one is set. Tapping
            // the selected chip again keeps it selected; only reset clears the status.
            adapter.data[position].status = true
            selectedStatusId = adapter.data[position].value
            adapter.notifyDataSetChanged()
        }
        findViewCached<RecyclerView>(R.id.taskStatusRecyclerView)!!.adapter = adapter
        adapter.setList(statusList)

    }

    public override fun initView() {
        super.initView()

        // 人员选择
        findViewCached<TextView>(R.id.staffText)!!.setOnClickDebounced {
            // Previous ids are passed comma-joined, for example [4,7] as "4,7". The new choice
            // comes back through onActivityResult.
            PersonnelActivity.startFromFragment(
                fragment = this,
                businessType = if (enterpriseFlag) ModuleType.SHOP_ENTER else ModuleType.ORDER,
                historyPersonIds = selectedStaffIds.joinToString(","))
        }

        // 时间选择
        findViewCached<LinearLayout>(R.id.timeLayout)!!.setOnClickDebounced {
            DatePickerDialog().apply {
                setTitle("请选择开始日期")
                setConfirmText("下一步")
                setPickerType(1)
                setOnDateSelected { dateMillis ->
                    findViewCached<LinearLayout>(R.id.timeLayout)!!.postDelayedWithLifecycle(100) {
                        DatePickerDialog().apply {
                            setTitle("请选择结束日期")
                            setConfirmText("确定")
                            // The end date cannot be earlier than the chosen start date, and the
                            // picker opens on it.
                            setMinDate(dateMillis)
                            setPickerType(1)
                            setSelectedDate(dateMillis)
                            setOnDateSelected { dateMillis2 ->
                                //两个时间
                                val startTimeTemp = DateUtils.formatMillis(dateMillis, datePattern)
                                val endTimeTemp = DateUtils.formatMillis(dateMillis2, datePattern)
                                startTime = startTimeTemp
                                endTime = endTimeTemp
                                findViewCached<TextView>(R.id.startTimeText)!!.text = startTimeTemp
                                findViewCached<TextView>(R.id.endTimeText)!!.text = endTimeTemp
                            }
                        }.show(this@TaskFilterDialog.childFragmentManager)
                    }
                }
            }.show(childFragmentManager)
        }

        // 重置
        findViewCached<TextView>(R.id.resetText)!!.setOnClickDebounced {
            // Reset clears the fields and the texts but does not call the callback, so the caller
            // sees the reset only after confirm.
            adapter.data.forEach { it.status = false }
            adapter.notifyDataSetChanged()
            selectedStatusId = null
            selectedStaffIds.clear()
            selectedStaffNames.clear()
            findViewCached<TextView>(R.id.staffText)!!.text = ""
            startTime = null
            endTime = null
            findViewCached<TextView>(R.id.startTimeText)!!.text = ""
            findViewCached<TextView>(R.id.endTimeText)!!.text = ""
        }

        // 确定
        findViewCached<TextView>(R.id.sureText)!!.setOnClickDebounced {
            // The callback receives the current values, with a null status and null times when
            // nothing was chosen. dismissAllowingStateLoss lets the dialog close even after state
            // has been saved.
            onConfirm?.invoke(selectedStatusId, selectedStaffIds, selectedStaffNames, startTime, endTime)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Returns this, so the call can be chained after newInstance.
     */
    fun setCallback(callback: (Int?, ArrayList<Int>, ArrayList<String>, String?, String?) -> Unit): TaskFilterDialog {
        onConfirm = callback
        return this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result leaves the staff selection as it was. Any non-null result replaces both
        // lists, whatever the resultCode.
        data?.let {
            selectedStaffIds.clear()
            selectedStaffNames.clear()
            // Ids that are not numbers or are not positive are dropped, for example "4,x,0,7"
            // gives [4,7]. Names are kept as split, so the two lists can differ in length.
            it.getStringExtra("ids")?.split(",")?.forEach { id ->
                val intId = id.parseIntOrDefault(-1)
                if (intId > 0) {
                    selectedStaffIds.add(intId)
                }
            }
            it.getStringExtra("names")?.split(",")?.let { names ->
                selectedStaffNames.addAll(names)
            }
            findViewCached<TextView>(R.id.staffText)!!.text = selectedStaffNames.joinToString(",").orEmpty()
        }
    }

    /**
     * 带缓存的 findViewById 方法
     */
    fun <T : View> findViewCached(id: Int): T? {
        // On a cache miss the view is searched in getView(). An id that is not found is not
        // cached, so it is searched again on the next call.
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        // The cast is unchecked: asking for the wrong view type fails only where the result is
        // used as that type.
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    /**
     * 缓存的视图
     * @return Map<Int, View> 视图缓存
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Empties the cache, so later lookups search the current view hierarchy again.
     */
    public override fun clearViews() {
        // 清理所有视图缓存
        viewCache.clear()
    }

    public override fun onDestroyView() {
        // The cache is cleared after the view is destroyed, so it holds no views of the old
        // hierarchy, and a recreated view is found anew.
        super.onDestroyView()

        // 清理视图缓存
        clearViews()
    }

}
