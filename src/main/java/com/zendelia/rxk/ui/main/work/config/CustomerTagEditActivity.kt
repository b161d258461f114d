/*
 * Creates a tag group or edits an existing one: its name and its list of tags. An optional
 * TagCategory extra is copied into tagGroup, and a null id there means create mode. In edit mode,
 * initView loads tags and an originalTags snapshot from that group. The adapter shows tags
 * directly, so every change to the list is followed by refreshTags. Save checks the input, then
 * calls addCustomerTag for a new group or addTagGroup for an existing one. Any feedbackMessage
 * emission is taken as done: it shows a toast, posts a PARAM_CONFIG_TAG_UPDATE event and finishes.
 */
package com.zendelia.rxk.ui.main.work.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityParamsConfigTagEditBinding
import com.customer.entity.NameItem
import com.customer.entity.TagCategory
import com.customer.entity.TagGroup
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.adapter.EditableNameAdapter
import app.decoration.SpaceItemDecoration
import event.EventMessage
import org.greenrobot.eventbus.EventBus
import app.util.setOnClickDebounced
import com.chad.library.adapter.base.listener.OnItemChildClickListener

/**
 * 创建/编辑标签分组
 */
@SuppressLint("NotifyDataSetChanged")
class CustomerTagEditActivity : BaseVmActivity<MessageParentVM>(),
    OnItemChildClickListener {

    companion object {

        /**
         * Leaving out tagGroupBean opens the screen in create mode.
         */
        fun start(context: Context, enterprise: Boolean, tagGroupBean: TagCategory? = null) {
            val intent = Intent(context, CustomerTagEditActivity::class.java)
            intent.putExtra("enterprise", enterprise)
            if (tagGroupBean != null) {
                intent.putExtra("tagGroupBean", tagGroupBean)
            }
            context.startActivity(intent)
        }
    }

    // 调用绑定类的静态创建方法，并把根视图设为内容视图
    private val binding by lazy {
        val viewBinding = ActivityParamsConfigTagEditBinding.inflate(layoutInflater) as ActivityParamsConfigTagEditBinding
        setContentView(viewBinding.root)
        val owner: Any = this
        if (owner is ViewDataBinding) {
            owner.lifecycleOwner = this
        }
        viewBinding
    }

    override fun getViewModelClass() = MessageParentVM::class.java

    override fun getLayoutId(): Int = R.layout.activity_params_config_tag_edit

    override fun useLightStatusBar(): Boolean = true

    override fun isStatusBarColored(): Boolean = true

    private val isEnterprise by lazy {
        // A missing extra means ordinary customer tags.
        intent.getBooleanExtra("enterprise", false)
    }

    private val tagGroup by lazy {
        // If the extra is absent or not a TagCategory, the group keeps its default fields.
        // Otherwise each tag is copied into a new NameItem with only its id and name.
        TagGroup().also { tagGroup ->
            (intent.getSerializableExtra("tagGroupBean") as? TagCategory)?.let {
                tagGroup.id = it.id
                tagGroup.name = it.name
                val tagList = mutableListOf<NameItem>()
                it.tagList.forEach { tagItem ->
                    tagList.add(NameItem().also { nameItem ->
                        nameItem.id = tagItem.id
                        nameItem.name = tagItem.name
                    })
                }
                tagGroup.tagList = tagList
            }
        }
    }

    /**
     * Backing list of the adapter; change it only through code that then calls refreshTags.
     */
    private val tags = mutableListOf<NameItem>()
    /**
     * Tags loaded in edit mode, used at save to give ids back to re-added tags with the same name.
     */
    private val originalTags = mutableListOf<NameItem>()

    private val adapter by lazy {
        EditableNameAdapter(tags)
    }

    override fun initData() {
        super.initData()
        binding.addTagText.setOnClickDebounced {
            // 添加标签项
            this.tags.add(NameItem())
            refreshTags()
            // Index of the row just added; with 3 tags, adding one makes the size 4 and the index
            // 3.
            val tagIndex = this.tags.size - 1
            binding.recyclerView.scrollToPosition(tagIndex)
            // Posting waits until the new row is laid out. If the row view is still not bound,
            // getViewByPosition gives null and nothing is focused.
            binding.recyclerView.post {
                adapter.getViewByPosition(tagIndex, R.id.et_item_edit_name)?.let { view ->
                    if (view is EditText) {
                        view.requestFocus()
                        KeyboardUtils.showSoftInput(view)
                    }
                }
            }
        }
        binding.saveText.setOnClickDebounced {
            val groupName = binding.searchInput.text.toString()
            // The name is not trimmed, so a name made only of spaces passes this check.
            if (groupName.isEmpty()) {
                ToastUtils.showShort("请输入标签分组名称")
                return@setOnClickDebounced
            }
            if (this.tags.isEmpty()) {
                ToastUtils.showShort("请添加标签")
                return@setOnClickDebounced
            }
            // 名称判空
            if (this.tags.firstOrNull { it.name.isNullOrBlank() } != null) {
                ToastUtils.showShort("标签名称不能为空")
                return@setOnClickDebounced
            }
            // 名称判重
            if (this.tags.size != this.tags.distinctBy { it.name }.size) {
                ToastUtils.showShort("标签名称不能重复")
                return@setOnClickDebounced
            }
            // 新增
            if (this.tagGroup.id == null) {
                // 添加标签
                viewModel.addCustomerTag(isEnterprise, groupName, this.tags)
            } else {
                // 修改
                this.tags.filter { it.id.isNullOrEmpty() }.forEach {
                    // A row without an id whose name matches a loaded tag takes that tag's id. For
                    // example, deleting "VIP" and adding "VIP" again keeps the original id.
                    originalTags.firstOrNull { tag ->
                        it.name == tag.name
                    }?.let { tagBean ->
                        it.id = tagBean.id
                    }
                }
                // The id is non-null in this branch because of the check above.
                viewModel.addTagGroup(isEnterprise, this.tagGroup.id!!, groupName, this.tags)
            }
        }

    }

    override fun initView(contentView: View) {
        adapter.setOnItemChildClickListener(this)
        binding.run {
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(this@CustomerTagEditActivity)
            recyclerView.addItemDecoration(SpaceItemDecoration(0, 12, false))

            // A null id means create mode; otherwise the list, the snapshot and the name field are
            // filled from the group.
            if (tagGroup.id == null) {
                emptyText.text = "添加标签"
            } else {
                this@CustomerTagEditActivity.tags.clear()
                this@CustomerTagEditActivity.tags.addAll(tagGroup.tagList)
                originalTags.clear()
                originalTags.addAll(this@CustomerTagEditActivity.tags)

                emptyText.text = "编辑标签"
                searchInput.setText(tagGroup.name)
                // Puts the cursor after the loaded name.
                searchInput.setSelection(searchInput.text.length)
            }
        }

        // Sets the list's visibility for the starting contents, whether empty or loaded.
        refreshTags()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.ll_delete -> {
                // The position comes from the adapter, which shows tags directly, so it indexes
                // this list.
                tags.removeAt(position)
                refreshTags()
            }
        }
    }

    private fun refreshTags() {
        // The list is hidden when it has no tags.
        if (tags.isEmpty()) {
            binding.recyclerView.visibility = View.GONE
        } else {
            binding.recyclerView.visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.feedbackMessage.observe(this) {
            ToastUtils.showShort(it)
            // 刷新列表
            EventBus.getDefault()
                .post(EventMessage().also {
                    it.setType("PARAM_CONFIG_TAG_UPDATE")
                    // Sends 1 for enterprise and 0 for ordinary, so receivers can tell which kind
                    // of tag list changed.
                    it.setIntValue(if (isEnterprise) 1 else 0)
                })
            finish()
        }
    }

}
