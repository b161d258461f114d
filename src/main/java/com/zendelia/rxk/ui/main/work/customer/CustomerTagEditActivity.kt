/*
 * Lets the user choose tags for one customer or clue and saves them. On start it requests the
 * customer's detail. The detail observer stores the record in detailData and fills the header. The
 * group observer keeps only enabled tag groups and pre-selects the tags listed in the record's
 * comma-separated "tags" value. tagGroups is the same list the adapter displays, so it is changed
 * in place and then fully refreshed. Tapping edit joins the selected ids and sends them through an
 * update call chosen by the enterprise and clue flags. On success it posts "REFERESH_CUSTOMER" and
 * closes.
 */
package com.zendelia.rxk.ui.main.work.customer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import click.ClickHelper
import app.config.TableFieldConfig
import app.decoration.SpaceItemDecoration
import event.EventMessage
import app.util.getString
import app.util.orDefault
import app.util.parseIntOrDefault
import app.util.setTopMargin
import app.util.toStringOrDefault
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.TagGroupAdapter
import com.zendelia.rxk.base.BaseVmActivity
import com.customer.entity.AddressBean
import com.customer.entity.TagCategory
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.util.DesensitizationUtil
import com.zendelia.rxk.util.getStatusBarHeight
import com.zendelia.rxk.util.OrderPermissions
import org.greenrobot.eventbus.EventBus

@SuppressLint("NotifyDataSetChanged")
class CustomerTagEditActivity : BaseVmActivity<MessageParentVM>()  {
    override fun getViewModelClass(): Class<MessageParentVM> = MessageParentVM::class.java
    private val viewCache = mutableMapOf<Int, View?>()

    // 安全地根据ID获取View
    override fun getViewById(id: Int): View? {
        // Kotlin's getOrPut also treats a stored null as absent, so an id not found in the layout
        // is looked up again on every call.
        return viewCache.getOrPut(id) {
            findViewById<View>(id)
        }
    }
    override fun getLayoutId(): Int = R.layout.activity_customer_tag_edit
    private var detailData: HashMap<String, Any?> = hashMapOf()
    private val tagGroups = mutableListOf<TagCategory>()
    /**
     * With this limit the check in selectableProvider never reaches the refusal branch, so every
     * tag stays selectable.
     */
    private val maxSelect = Int.MAX_VALUE

    private val adapter by lazy {
        TagGroupAdapter(
            data = tagGroups,
            // 选择标签前检查是否还允许继续选择
            selectableProvider = {
                tagGroups.forEach { group -> group.tagList.filter { it.selected }.size }
                if (maxSelect <= 0) {
                    ToastUtils.showShort("最多选择${maxSelect}个标签")
                    false
                } else {
                    true
                }
            }
        )
    }
    private val enterprise: Boolean by lazy {
        intent.getBooleanExtra(Launcher.INTENT_CONSTANT_KEY_ENTERPRISE, false)
    }
    private val customerId: String by lazy {
        // A missing extra becomes an empty string. The enterprise path parses it with
        // parseIntOrDefault, and the save map sends it as the id.
        intent.getStringExtra(Launcher.INTENT_CONSTANT_KEY_CUSTOMER_ID).orEmpty()
    }
    private val isClue: Boolean by lazy {
        intent.getBooleanExtra(Launcher.INTENT_CONSTANT_KEY_IS_CLUE, false)
    }
    private val desensitizationType = TableFieldConfig.PageType.CUSTOMER_INFO.code

    companion object Launcher{
        // 常量定义
        const val INTENT_CONSTANT_KEY_ENTERPRISE = "enterprise"
        const val INTENT_CONSTANT_KEY_CUSTOMER_ID = "id"
        const val INTENT_CONSTANT_KEY_IS_CLUE = "CLUE"

        /**
         * 启动CustomerTagEditActivity的静态方法
         * @param context 上下文
         * @param enterprise 是否是企业客户
         * @param customerId 客户ID
         * @param isClue 是否是线索，可选参数，默认为false
         */
        fun start(context: Context, enterprise: Boolean, customerId: String, isClue: Boolean = false) {
            val intent = Intent(context, CustomerTagEditActivity::class.java).apply {
                putExtra(INTENT_CONSTANT_KEY_ENTERPRISE, enterprise)
                putExtra(INTENT_CONSTANT_KEY_CUSTOMER_ID, customerId)
                putExtra(INTENT_CONSTANT_KEY_IS_CLUE, isClue)
            }
            context.startActivity(intent)
        }
    }
    override fun isTransparentStatusBar(): Boolean {
        return true
    }
    override fun initView(contentView: View) {
        val clTop = findViewById<ConstraintLayout>(R.id.cl_top)
        // The status bar is transparent, so the top bar is pushed down by the status bar height.
        clTop.setTopMargin(getStatusBarHeight())
        val tagRecyclerView = findViewById<RecyclerView>(R.id.tagRecyclerView)
        tagRecyclerView.adapter = adapter
        tagRecyclerView.layoutManager = LinearLayoutManager(this)
        val decoration = SpaceItemDecoration(horizontalSpace = 8, verticalSpace = 8, isFlexWrap = true, includeEdge = true)
        tagRecyclerView.addItemDecoration(decoration)
        // Starts the detail request. The header and tag selection are filled later by the
        // observers in onViewModelReady.
        loadTagList()
        val tvEdit = findViewById<AppCompatTextView>(R.id.tv_edit)
        tvEdit.setOnClickListener {
            submitTags()
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.itemList.observe(this) { groups ->
            tagGroups.clear()
            groups.forEach {
                // Groups whose enable value is not 1 are dropped before selection is applied.
                if (it.enable==1){
                    tagGroups.add(it)
                }

            }
            // Selection comes from whatever detailData holds when the group list arrives. For
            // example, a "tags" value of "3, 7" selects the tags with ids "3" and "7", because
            // each piece is trimmed before comparison.
            val tags = detailData.getString("tags")
            tagGroups.forEach { tagGroup ->
                tagGroup.tagList.forEach { tag->
                    tag.selected= tags.split(",").any { it.trim() == tag.id }
                }
            }
            // With no enabled group, the adapter switches to the no-data layout.
            if (tagGroups.isEmpty()){
                adapter.setEmptyView(R.layout.list_no_data_layout)
                adapter.setList(arrayListOf())
                adapter.isUseEmpty = true
            }
            adapter.notifyDataSetChanged()
        }
        viewModel.mapResult.observe(this) {
            if (it==null){
                // A null detail closes the screen after one second instead of leaving empty
                // fields.
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        finish()
                    }, 1000
                )
                return@observe
            }
            // The tag observer reads the "tags" entry from this stored record.
            detailData = it
            viewModel.updatePcEvoke(enterprise)
            val tvCollect = findViewById<AppCompatTextView>(R.id.tv_collect)
            // The collect marker is on only when attentionUser parses to 1.
            tvCollect.isSelected = it["attentionUser"].toStringOrDefault().parseIntOrDefault() == 1

            // 是否是企业客户  true 是 false 不是

            if (enterprise) {
                findViewById<AppCompatTextView>(R.id.tv_phone).text = it["linkPhone"].toStringOrDefault().orDefault("-")
                findViewById<AppCompatTextView>(R.id.tv_name).text = it["name"].toStringOrDefault("-")
                // 省市区地址
                try{
                    // Enterprise records hold the city as JSON for an AddressBean. A parse failure
                    // shows "-".
                    val addressBean = GsonUtils.fromJson<AddressBean>(it["city"].toStringOrDefault(), object :
                        TypeToken<AddressBean>(){}.type)
                    findViewById<AppCompatTextView>(R.id.tv_city).text = addressBean.toString()
                }catch (e:Exception){
                    findViewById<AppCompatTextView>(R.id.tv_city).text = "-"
                }
                findViewById<AppCompatTextView>(R.id.tv_from).visibility = View.GONE
            } else {
                findViewById<AppCompatTextView>(R.id.tv_phone).apply {
                    DesensitizationUtil.bindDesensitizedText(
                        textView =this, id = "phone",
                        value = it["phone"].toStringOrDefault()
                    )
                }

                findViewById<AppCompatTextView>(R.id.tv_city).text = it["city"].toStringOrDefault().orDefault("-")
                findViewById<AppCompatTextView>(R.id.tv_name).text = it["realName"].toStringOrDefault("-")
                // The numeric source code is matched against OrderPermissions' source list. An
                // unmatched code shows "客户来源:-".
                val cstSource = it["cstSource"].toStringOrDefault().parseIntOrDefault()
                val sourceList = OrderPermissions.loadSourceList()
                val name =
                    sourceList.firstOrNull { s ->
                        cstSource == s.sourceCode
                    }?.sourceName
                findViewById<AppCompatTextView>(R.id.tv_from).apply {
                    visibility = View.VISIBLE
                    text = "客户来源:${name.orDefault("-")}"
                }
            }
        }

        viewModel.callStatus.observe(this){
            ToastUtils.showShort("修改成功")
            // CustomerDetailFragment subscribes to this action and reloads its columns and values.
            // As a result, the detail page shows the new tags after this screen closes.
            EventBus.getDefault().post(
                EventMessage().apply {
                    action = "REFERESH_CUSTOMER"
                }
            )
            finish()
        }
    }

    private fun loadTagList() {
        if (enterprise){
            // Enterprise customers use requestDetail with the id parsed to Int. Others use the
            // desensitized request, with force set for clues.
            viewModel.requestDetail(true, customerId.parseIntOrDefault(), desensitizationType)
        }else{
            viewModel.requestDesensitizedDetail(customerId, desensitizationType, false, force = isClue, useInternalMode = false)
        }
    }
    private fun submitTags() {
        val selectedTagIds = StringBuilder()
        tagGroups.forEach { group ->
            group.tagList.forEach { tag ->
                if (tag.selected) {
                    // A comma goes only between ids, so selecting 3 then 7 gives "3,7". With
                    // nothing selected, the tags value is an empty string.
                    if (selectedTagIds.isNotEmpty()) {
                        selectedTagIds.append(",")
                        selectedTagIds.append(tag.id)
                    } else {
                        selectedTagIds.append(tag.id)
                    }
                }
            }
        }
        val map = linkedMapOf<String, String>("id" to customerId, "tags" to selectedTagIds.toString())
        if (enterprise){
            // The map is copied into a HashMap<String, Any> for these calls. Clues and ordinary
            // enterprise customers use separate update methods.
            if (isClue) viewModel.updateClueCustomer(true, customerId, HashMap<String, Any>(map)) else viewModel.updateCustomer(true, customerId, HashMap<String, Any>(map))
        }else{
            viewModel.updateFieldParams(map,false,isClue, customerIdTmp = true)
        }
    }
    override fun onClick(v: View?) {
        ClickHelper.onClick(this, v)
    }
}
