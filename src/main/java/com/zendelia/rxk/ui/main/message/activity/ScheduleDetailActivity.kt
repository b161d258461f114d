/*
 * Shows one schedule's details and sends the right-hand title button to a related customer or
 * appointment screen. initView asks ScheduleViewModel for the schedule whose "id" extra was
 * passed. onViewModelReady observes the view model's schedule LiveData, and bindSchedule fills the
 * text views and records customerType and customerId. openDetail later reads those two fields
 * together with the "customerId" extra to pick a target screen, after a permission check.
 */
package com.zendelia.rxk.ui.main.message.activity

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.customer.entity.ScheduleBean
import com.zendelia.rxk.ui.main.message.viewmodel.ScheduleViewModel
import com.zendelia.rxk.ui.main.work.BusinessManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.appointment.AppointmentDetailActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailsActivity
import com.zendelia.rxk.util.OrderPermissions
import databinding.ActivityScheduleDetailBinding
import app.util.parseLongOrDefault

/**
 * 日程详情页。
 */
class ScheduleDetailActivity : BaseVmActivity<ScheduleViewModel>() {

    // 通过反射加载布局并设为内容视图
    private val binding by lazy {
        // The generated static inflate(LayoutInflater) is called with a null receiver, and
        // setContentView runs only on the first access of binding.
        val inflated = ActivityScheduleDetailBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityScheduleDetailBinding
        setContentView(inflated.root)
        (inflated as ViewBinding as? ViewDataBinding)?.lifecycleOwner = this
        inflated
    }
    /**
     * This is 0 when the extra is absent, which makes the appointment branches open
     * BusinessManageActivity instead of AppointmentDetailActivity.
     */
    private val intentCustomerId by lazy { intent.getIntExtra("customerId", 0) }
    /**
     * Both fields stay -1 until bindSchedule runs, and -1 matches no branch in openDetail, so a
     * tap does nothing.
     */
    private var customerId = -1
    private var customerType = -1

    override fun getLayoutId() = R.layout.activity_schedule_detail
    override fun useLightStatusBar() = true
    override fun isStatusBarColored() = true
    override fun getViewModelClass() = ScheduleViewModel::class.java
    override fun initView(contentView: View) {
        binding.tvTitle.text = "日程详情"
        loadSchedule()
    }

    override fun initData() {
        super.initData()
        setClickListenerByIds(R.id.tv_common_right)
    }

    private fun loadSchedule() {
        // With no extras no request is made; if extras exist without "id", Bundle.getInt gives 0
        // and that id is requested.
        val id = intent.extras?.getInt("id") ?: return
        viewModel.getScheduleById(id)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.schedule.observe(this, Observer { bindSchedule(it) })
    }

    private fun bindSchedule(schedule: ScheduleBean?) {
        // A null emission leaves the previous text and the stored customer fields untouched.
        schedule ?: return
        binding.tvContent.text = schedule.scheduleContent
        binding.tvPerson.text = schedule.participantNames
        binding.tvCompany.text = schedule.customerName
        binding.tvStart.text = schedule.startTime
        binding.tvEnd.text = schedule.endTime
        binding.tvRemind.text = schedule.remindTime
        this.customerType = schedule.customerType
        this.customerId = schedule.customerId
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_common_right) openDetail()
    }

    private fun openDetail() {
        // For example, type 2 with ENTERPRISE_ORDER_MANAGER opens CustomerDetailsActivity with
        // true. Types 3 and 4 differ only in the permission code and the boolean passed. Any other
        // type, or a failed permission check, does nothing.
        when (customerType) {
            1 -> if (OrderPermissions.checkCodePermission("SHOP_ORDER_MANAGER")) {
                CustomerDetailsActivity.start(this, customerId, false)
            }
            2 -> if (OrderPermissions.checkCodePermission("ENTERPRISE_ORDER_MANAGER")) {
                CustomerDetailsActivity.start(this, customerId, true)
            }
            3 -> if (OrderPermissions.checkCodePermission("VISIT_LIST_MANAGER")) {
                if (intentCustomerId > 0)
                    // The Int customerId goes through its string form to reach the Long that
                    // AppointmentDetailActivity takes.
                    AppointmentDetailActivity.start(this, false, customerId.toString().parseLongOrDefault(), intentCustomerId)
                else BusinessManageActivity.start(this, CustomerType.APPOINTMENT)
            }
            4 -> if (OrderPermissions.checkCodePermission("VISIT_LIST_MANAGER_ENTERPRISE")) {
                if (intentCustomerId > 0)
                    AppointmentDetailActivity.start(this, true, customerId.toString().parseLongOrDefault(), intentCustomerId)
                else BusinessManageActivity.start(this, CustomerType.APPOINTMENT)
            }
        }
    }
}
