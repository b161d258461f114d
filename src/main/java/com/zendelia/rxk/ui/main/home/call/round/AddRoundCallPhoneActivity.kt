/*
 * Lists the phone numbers of a round-call task and lets the user search, add, edit and delete
 * them, handing each change to RoundCallTaskViewModel. The task identity comes from launch extras.
 * A temporary task id is adopted from the first non-empty id that the view model returns after an
 * add or a list load. Each add, edit, search or successful delete ends in triggerRefresh, which
 * reloads the whole list through loadData. On back the activity returns the temporary id and the
 * current row count to the caller.
 */
package com.zendelia.rxk.ui.main.home.call.round

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.CallRecordAdapter2
import com.zendelia.rxk.dialog.round.AddRoundCallDialog
import com.customer.entity.RoundCallPhoneBean
import com.customer.entity.TaskResultBean
import com.zendelia.rxk.ui.main.work.BaseListActivity
import app.util.orEmpty
import app.util.setOnClickDebounced
import kotlinx.android.synthetic.main.header_add_call_round_phone.view.*

class AddRoundCallPhoneActivity: BaseListActivity<RoundCallTaskViewModel, RoundCallPhoneBean>() {
    companion object Launcher {
        /**
         * Starts for result with request code 257; the taskId and tempTaskId extras are only put
         * when non-null, so a missing taskId reads back as -1.
         */
        fun launch(activity: Activity, staffId: Int, enterprise: Boolean, taskId: Int?, tempTaskId: String?) {
            val intent = Intent(activity, AddRoundCallPhoneActivity::class.java)
            intent.putExtra("staffId", staffId)
            intent.putExtra("enterprise", enterprise)
            tempTaskId?.let {
                intent.putExtra("tempTaskId", it)
            }
            taskId?.let {
                intent.putExtra("taskId", it)
            }
            activity.startActivityForResult(intent, 257)
        }
    }

    // Defaults to -1 when the launcher passed no taskId; the value is sent unchanged to the view
    // model.
    @get:JvmName("taskIdExtra") private val taskId by lazy {
        intent.getIntExtra("taskId", -1)
    }

    private val enterprise by lazy {
        intent.getBooleanExtra("enterprise", false)
    }
    private val staffId by lazy {
        intent.getIntExtra("staffId", -1)
    }

    // Starts from the launch extra and is later filled from view-model results only while still
    // null or empty; once set it is never replaced.
    private var tempTaskId: String? = null
    // Null until the search box reports input; from then on it is passed to every load.
    private var searchPhone: String? = null

    override fun getViewModelClass() = RoundCallTaskViewModel::class.java

    override fun createAdapter(): BaseQuickAdapter<RoundCallPhoneBean, *> = CallRecordAdapter2(false,true)

    override fun createItemDecorations(): List<RecyclerView.ItemDecoration> {
        val list: ArrayList<RecyclerView.ItemDecoration> = ArrayList()
        // If the divider drawable cannot be resolved, the list gets no decorations.
        val drawable = ContextCompat.getDrawable(this, R.drawable.shape_divider_height_1)
        if (drawable != null) {
            val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(drawable)
            list.add(dividerItemDecoration)
        }
        return list
    }

    override fun back(view: View?) {
        onBackPressed()
    }

    override fun getPageTitle() = "添加轮呼号码"

    override fun isRefreshEnabled() = false

    override fun createTopView(inflater: LayoutInflater, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.header_add_call_round_phone, parent, false)
        // Each search callback stores the text (through orEmpty) and reloads the list with it.
        view.edit_search?.configure("请输入手机号") {
            searchPhone = orEmpty(it)
            triggerRefresh()
        }
        view.findViewById<TextView>(R.id.filterText).visibility = View.GONE
        return view
    }

    override fun setupRightText(rightText: TextView) {
        rightText.visibility = View.VISIBLE
        rightText.text = "添加"
        rightText.setOnClickDebounced {
            // Add passes null for the row id and the previous phone, and true as the last flag;
            // edit below passes the row's id, its old phone and false.
            AddRoundCallDialog.newInstance(null, null).setConfirmListener { remark, phone ->
                viewModel.addOrEditTaskPhone(enterprise, null, taskId, tempTaskId, staffId, remark, phone, null,true)
                true
            }.showDialog(supportFragmentManager)
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.editPhoneResult.observe(this) {
            handleTempTaskChanged(it)
        }
        viewModel.phoneList.observe(this) {
            handleTaskResult(it)
        }
        viewModel.phoneDeleted.observe(this) {
            handleRefreshFlag(it)
        }
    }

    // page is ignored: the whole list for the task, temporary task and search text is requested in
    // one call, which fits the disabled refresh.
    override fun loadData(page: Int) {
        viewModel.loadCallRoundTaskPhones(enterprise, taskId, tempTaskId, searchPhone)
    }

    override fun initView(contentView: View) {
        // Read before super.initView, so tempTaskId is already set if the base setup leads to a
        // load.
        tempTaskId = intent.getStringExtra("tempTaskId")
        super.initView(contentView)
    }

    override fun onBackPressed() {
        val data = Intent()
        data.putExtra("tempTaskId", tempTaskId)
        // phoneCount is the number of rows the adapter holds, or 0 when there is no adapter or
        // data; the result is set before super.onBackPressed runs.
        data.putExtra("phoneCount", adapter?.data?.size ?: 0)
        setResult(Activity.RESULT_OK, data)
        super.onBackPressed()
    }

    override fun onItemChildClick(item: RoundCallPhoneBean, view: View, position: Int) {
        super.onItemChildClick(item, view, position)
        val viewId = view.id
        when (viewId) {
            R.id.tv_delete -> {
                // Delete is only sent when a temporary task id exists; with a null tempTaskId the
                // click does nothing.
                tempTaskId?.let {
                    viewModel.deleteCallRoundTaskPhone(it, enterprise, item.phone, item.id)
                }
            }

            R.id.tv_edit -> {
                AddRoundCallDialog.newInstance(item.name, item.phone).setConfirmListener { remark, phone ->
                    viewModel.addOrEditTaskPhone(enterprise, item.id, taskId, tempTaskId, staffId, remark, phone, item.phone, false)
                    true
                }.showDialog(supportFragmentManager)
            }
        }
    }

    private fun handleTempTaskChanged(support: String?) {
        // A returned id only fills an empty tempTaskId; the list reloads in every case so the
        // added or edited number shows.
        if (tempTaskId.isNullOrEmpty() && support.isNullOrEmpty().not()) {
            tempTaskId = support
        }
        triggerRefresh()
    }

    private fun handleTaskResult(support: TaskResultBean?) {
        // Rows are shown first; the temporary id from the response is adopted only if none is held
        // yet.
        showListResult(support?.res)
        if (tempTaskId.isNullOrEmpty() && support?.tmpTaskId.isNullOrEmpty().not()) {
            tempTaskId = support?.tmpTaskId
        }
    }

    private fun handleRefreshFlag(support : Boolean) {
        // Only a true deletion flag reloads; false leaves the list as it is.
        if (support) {
            triggerRefresh()
        }
    }
}
