/*
 * Lets the user write a follow-up note for a customer or clue, launched through start with the
 * customer id, name, type flags and current progress and level as extras. initView picks which
 * rows to show. It shows either the time row alone or the progress and level rows, and in the
 * second case it asks the view model for the progress config. The observers registered in
 * onViewModelReady fill the progress options and react to the submit result. The pickers change
 * currentProgress, currentLevel and followTime, and submitFollow sends the note with the chosen
 * time.
 */
package com.zendelia.rxk.ui.main.work

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.util.setRightDrawable
import app.util.setRightDrawableRes
import click.ClickHelper
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.TitleTextAdapter
import com.customer.entity.BusinessConfig
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.DateFormatProvider
import com.zendelia.rxk.util.DatePickerUtils
import com.zendelia.rxk.util.showToast
import app.message.AccessChecker
import event.EventMessage
import org.greenrobot.eventbus.EventBus

/**
 * 写跟进记录
 */
@SuppressLint("ResourceType")
class WriteFollowActivity : BaseVmActivity<MessageParentVM>() {

    /**
     * Together with isClue, decides in initView whether the time row or the progress and level
     * rows are shown.
     */
    private var showProgressFlag = false
    /**
     * Lazy, so isEnterprise is read from the intent only when the options are first needed.
     */
    private val levelItems by lazy { AccessChecker.getLevelOptions(isEnterprise) }
    /**
     * Stays empty until a date is picked, and submitFollow sends an empty time while it is empty.
     */
    private var followTime = ""
    private val isClue by lazy { intent.getBooleanExtra("CLUE", false) }
    /**
     * -1 when the launching intent has no "CUSTOMER_ID" extra.
     */
    private val customerId by lazy { intent.getIntExtra("CUSTOMER_ID", -1) }
    private val customerName by lazy { intent.getStringExtra("NAME") }
    private val isEnterprise by lazy { intent.getBooleanExtra("ENTERPRISE", false) }
    /**
     * Evaluated once. It decides whether the progress picker opens and which arrow the progress
     * text shows.
     */
    private val isProgressEditable by lazy { OrderPermissions.canEditFollowProgress(isEnterprise, false) }
    /**
     * -1 only until initView overwrites it from the "cstCurrentProgress" extra, which defaults to
     * 0.
     */
    private var currentProgress = -1
    private var currentLevel = -1
    /**
     * Empty until onFollowListLoaded fills it. Until then the progress picker has no options and
     * no progress text is set.
     */
    private val progressOptions = ArrayList<SimpleChooseBean>()
    override fun getLayoutId(): Int {
        return R.layout.activity_write_follow
    }

    companion object {
        /**
         * 跳转  是否是 线索
         */
        fun start(
            context: Context,
            customerId: Int,
            title: String?=null,
            isEnterprise: Boolean,
            isClue: Boolean,
            currentProgress: Int?=null,
            currentLevel: Int?=null,
        ) {
            // These extra keys must match the ones read by the lazy fields and initView. A null
            // currentProgress or currentLevel reads back as 0 there through getIntExtra's default.
            val intent = Intent(context, WriteFollowActivity::class.java)
            intent.putExtra("CUSTOMER_ID", customerId)
            intent.putExtra("NAME", title)
            intent.putExtra("ENTERPRISE", isEnterprise)
            intent.putExtra("CLUE", isClue)
            intent.putExtra("cstCurrentProgress", currentProgress)
            intent.putExtra("cstCurrentLevel", currentLevel)
            context.startActivity(intent)
        }
    }


    override fun onClick(v: View) {
        ClickHelper.onClick(this,v)
    }

    override fun useLightStatusBar(): Boolean = true

    override fun isStatusBarColored(): Boolean = true

    /**
     * Wires the submit and cancel buttons inside title_layout and the three picker rows. Each
     * handler receives the tapped view, but none of them uses it.
     */
    override fun initData() {
        super.initData()
        val titleLayout=findViewById<View>(R.id.title_layout)
        titleLayout.findViewById<Button>(R.id.bt_right).setOnClickListener {
            submitFollow(it)
        }
        findViewById<TextView>(R.id.ctsCurrentProgressText).setOnClickListener {
            showProgressPicker(it)
        }
        findViewById<TextView>(R.id.ctsLevelText).setOnClickListener {
            showLevelPicker(it)
        }
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            showTimePicker(it)
        }
        findViewById<View>(R.id.title_layout).findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            closeActivity(it)
        }
    }

    override fun getViewModelClass(): Class<MessageParentVM> = MessageParentVM::class.java

    /**
     * Both observers are bound to this activity's lifecycle. The progress list feeds
     * onFollowListLoaded, and addCustomerResult is the same LiveData that submitFollow hands to
     * addFollowUp.
     */
    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.getFollowRecordList().observe(this) { list ->
            onFollowListLoaded(list)
        }
        viewModel.addCustomerResult.observe(this) { result ->
            onSubmitResult(result)
        }
    }



    @SuppressLint("SetTextI18n")
    override fun initView(contentView: View) {
         // Replaces the -1 defaults, so a launch without these extras starts at 0 for both.
         currentProgress =intent.getIntExtra("cstCurrentProgress", 0)
         currentLevel =intent.getIntExtra("cstCurrentLevel", 0)

        findViewById<TextView>(R.id.tv_title).text = "写跟进"
        findViewById<TextView>(R.id.tv_user).text = customerName
        // Clues, and screens where showProgressFlag is false, get the time row only. All other
        // screens get progress and level rows instead.
        if (isClue || !showProgressFlag) {
            findViewById<LinearLayout>(R.id.ctsCurrentProgressLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.levelLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.timeLayout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ctsCurrentProgressLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.levelLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.timeLayout).visibility = View.GONE

            // Shows the level whose value equals currentLevel. If no option matches, the level
            // text keeps its layout value.
            levelItems.firstOrNull { it.value == currentLevel }?.let { levelText(it) }
            if (isProgressEditable) {
                findViewById<TextView>(R.id.ctsCurrentProgressText).setRightDrawableRes(R.drawable.shape_icon_gray_down)
            } else {
                findViewById<TextView>(R.id.ctsCurrentProgressText).setRightDrawable(null)
            }

            if (isEnterprise) {
                findViewById<TextView>(R.id.levelTitleText).text = "企业评级"
            } else {
                findViewById<TextView>(R.id.levelTitleText).text ="客户等级"
            }
            viewModel.getCustomerProgressConfig(isEnterprise)
        }
    }

    /**
     * A null item is ignored, so the shown text and currentProgress keep their previous values.
     */
    private fun progressText(item: SimpleChooseBean?) {
        if (item == null) return
        findViewById<TextView>(R.id.ctsCurrentProgressText).text =item.content
        currentProgress = item.value
    }

    private fun levelText(item: SimpleChooseBean?) {
        if (item == null) return
        findViewById<TextView>(R.id.ctsLevelText).text = item.content
        currentLevel = item.value
    }

    /**
     * Rejects a blank note with a toast and sends nothing to the view model.
     */
    private fun submitFollow(v:View) {
        if (findViewById<EditText>(R.id.et_follow).text.toString().isBlank()) {
            "请填写跟进内容".showToast()
            return
        }
        // The time argument is empty unless a date was picked, in which case it is tv_time's text,
        // the same string kept in followTime. The last argument is addCustomerResult, which feeds
        // onSubmitResult.
        viewModel.addFollowUp(
            customerId,
            findViewById<EditText>(R.id.et_follow).text.toString(),
            if (followTime.isEmpty()) "" else findViewById<TextView>(R.id.tv_time).text.toString(),
            isEnterprise,
            null, isClue, null, null, viewModel.addCustomerResult
        )
    }

    private fun closeActivity(v:View) {
        finish()
    }

    /**
     * Does nothing when progress is not editable. Otherwise the option matching currentProgress is
     * preselected, or none if the options are empty or nothing matches.
     */
    private fun showProgressPicker(v:View) {
        if (!isProgressEditable) return
        val selected = progressOptions.firstOrNull { it.value == currentProgress }
        OptionSelectDialog<SimpleChooseBean>().apply {
            withSelected(progressOptions, selected)
            setAdapter(TitleTextAdapter())
            setListener(object : OnOptionSelectedListener<SimpleChooseBean> {
                override fun onSelected(items: List<com.customer.entity.SimpleChooseBean>?) {
                    progressText(items?.firstOrNull())
                }
            })
        }.showDialog(supportFragmentManager)
    }

    /**
     * Unlike the progress picker, this one always opens. Choosing an item goes through levelText,
     * which updates both the text and currentLevel.
     */
    private fun showLevelPicker(v:View) {
        val selected = levelItems.firstOrNull { it.value == currentLevel }
        OptionSelectDialog<SimpleChooseBean>().apply {
            withSelected(levelItems, selected)
            setAdapter(TitleTextAdapter())
            setListener(object : OnOptionSelectedListener<SimpleChooseBean> {
                override fun onSelected(items: List<com.customer.entity.SimpleChooseBean>?) {
                    levelText(items?.firstOrNull())
                }
            })
        }.showDialog(supportFragmentManager)
    }

    /**
     * The formatted date is copied into followTime so that submitFollow knows a date was chosen
     * and sends it.
     */
    private fun showTimePicker(v:View) {
        DatePickerUtils.showDatePicker(this, object : y1.g_2 {
            override fun onDateSelected(date: java.util.Date?, v: View?) {
                findViewById<TextView>(R.id.tv_time).text =
                    DateFormatProvider.createDateTimeFormat().format(date)
                followTime = findViewById<TextView>(R.id.tv_time).text.toString()
            }
        })
    }

    /**
     * A null list keeps the previous options. Either way, the progress text is then set again from
     * the option whose value equals currentProgress, for example the entry with value 3 when
     * currentProgress is 3.
     */
    private fun onFollowListLoaded(list: ArrayList<BusinessConfig>?) {
        list?.let {
            progressOptions.clear()
            it.forEach { item ->
                progressOptions.add(SimpleChooseBean(item.value, item.name))
            }
        }
        val selected = progressOptions.firstOrNull { it.value == currentProgress }
        progressText(selected)
    }

    /**
     * A null result does nothing. A non-null one shows a toast, posts the follow-record and
     * customer refresh actions on the default EventBus, and closes the screen.
     */
    private fun onSubmitResult(result: Any?) {
        if (result != null) {
            "发布成功".showToast()
            EventBus.getDefault().post(EventMessage().apply { setAction("REFERESH_FOLLOW_RECORDS") })
            EventBus.getDefault().post(EventMessage().apply { setAction("REFERESH_CUSTOMER") })
            if (followTime.isBlank()) {
                finish()
            } else {
                finish()
            }
        }
    }


}
