/*
 * Screen for adding assistants to a customer. It loads departments, then staff, lets the user pick
 * several employees, and submits their comma-joined ids for the customer id passed in the extras.
 * Click handlers set up in initData start requests on MessageParentVM. The observers registered in
 * onViewModelReady carry each reply to the next step, so departments, selectedAssistants and
 * assistNames are state shared between them. The permission and valid-time dialogs update the text
 * of their own layouts, and a searchText reply ends the screen.
 */
package com.zendelia.rxk.ui.main.work.customer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import org.greenrobot.eventbus.EventBus
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.lljjcoder.style.citypickerview.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityAddAssistBinding
import com.zendelia.rxk.dialog.DatePickerDialog
import com.zendelia.rxk.dialog.DepartmentUserDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.OptionItem
import com.zendelia.rxk.dialog.PickerDialog
import com.zendelia.rxk.dialog.SelectableTextAdapter2
import com.zendelia.rxk.dialog.SingleChoiceDialog
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.util.DateUtils
import event.EventMessage
import app.data.Department
import app.data.Employee
import app.util.orEmpty

class AddAssistActivity : BaseVmActivity<MessageParentVM>() {
    /**
     * Null when the extra is missing, and the submit check then ignores taps.
     */
    private val customerId by lazy { intent.getStringExtra("CUSTOMER_ID") }
    /**
     * Defaults to -1 when the extra is absent, and start() does not set it, so only values above
     * zero switch the title to editing.
     */
    private val assistId by lazy { intent.getIntExtra("assistId", -1) }
    private val isEnterprise by lazy {
        intent.getBooleanExtra("ENTERPRISE", false)
    }
    /**
     * Comma-joined ids of the employees last picked, e.g. ids "3" and "7" give "3,7". It stays
     * null until a non-empty pick, which keeps submit from firing.
     */
    private var assistNames: String? = null
    /**
     * Null until gradeListValues first emits, and the click handler checks for null to decide
     * whether departments must be loaded first.
     */
    private var departments: List<Department>? = null
    /**
     * Rebuilt from each contacts emission and handed to the picker as its user list, so an empty
     * list means staff still have to be requested.
     */
    private val selectedAssistants = mutableListOf<Employee>()
    /**
     * Each pair of ids is compared only inside its own dialog's options, so the equal values
     * across the two pairs do not collide.
     */
    private val READ_WRITE_ID = 10
    private val READ_ONLY_ID = 11
    private val UNLIMITED_ID = 10
    private val DEADLINE_ID = 11

    // Inflates the binding through its static inflate method and uses it as the content view.
    private val binding by lazy {
        val inflated = ActivityAddAssistBinding.inflate(layoutInflater) as ActivityAddAssistBinding
        // Whichever method first reads binding also sets the content view, and later reads reuse
        // the same instance.
        setContentView(inflated.root)
        val host: Any = this
        if (host is ViewDataBinding) {
            host.lifecycleOwner = this
        }
        inflated
    }


    override fun useLightStatusBar() = true

    override fun isStatusBarColored() = true

    override fun getViewModelClass() = MessageParentVM::class.java

    override fun getLayoutId() = 2131558430

    override fun initData() {
        super.initData()
        // Three-step chain. With no departments it loads them and the gradeListValues observer
        // continues. With departments but no staff it requests staff. Otherwise it reopens the
        // picker with the current list.
        binding.assistLayout.setOnClickListener { 
            if (departments == null) {
                viewModel.loadDepartmentList()
            } else {
                if (selectedAssistants.isEmpty()) {
                    viewModel.requestPerson()
                } else {
                    showAssistPicker()
                }
            }
        }
        binding.permissionLayout.setOnClickListener {
            val options = mutableListOf<OptionItem>()
            options.add(OptionItem(READ_WRITE_ID, "读写", "支持编辑和查看详细资料、添加和查看跟进记录"))
            options.add(OptionItem(READ_ONLY_ID, "只读", "支持查看详细资料、添加和查看跟进记录"))
            
            val dialog = SingleChoiceDialog()
            // Preselects READ_WRITE_ID every time the dialog opens rather than the last choice,
            // and a pick only changes the displayed text.
            dialog.setTitle("协助人权限")
                .setItemsWithSelection(options, READ_WRITE_ID)
                .setOnItemSelected { selected ->
                    binding.permissionLayout.contentStr = selected.title
                }
            dialog.showDialog(supportFragmentManager)
        }
        binding.validTimeLayout.setOnClickListener {
            val options = mutableListOf(
                SimpleChooseBean(UNLIMITED_ID, "不限"),
                SimpleChooseBean(DEADLINE_ID, "截止到")
            )
            val dialog = PickerDialog<SimpleChooseBean>()
            dialog.setTitle("有效时间")
                .setAdapter(object : SelectableTextAdapter2<SimpleChooseBean>() {
                    override fun bindText(titleTextView: TextView, item: SimpleChooseBean?) {
                        titleTextView.text = item?.content
                    }
                })
                .setOptions(options)
                .setSelectionListener(object : OnOptionSelectedListener<SimpleChooseBean> {
                    override fun onSelected(selected: List<SimpleChooseBean>?) {
                        selected?.firstOrNull()?.let {
                            binding.validTimeLayout.contentStr = it.content
                            // Only the deadline option reveals the end-date row, so picking the
                            // other option hides it again.
                            binding.endTimeLayout.visibility = if (it.value == DEADLINE_ID) View.VISIBLE else View.GONE
                        }
                    }
                })
            dialog.showDialog(supportFragmentManager)
        }
        binding.endTimeLayout.setOnClickListener { showDatePicker() }
        binding.submitButton.setOnClickListener {
            val customerId = customerId
            // Submits only with a customer id and at least one picked assistant; otherwise the tap
            // does nothing.
            if (customerId != null && !assistNames.isNullOrBlank()) {
                viewModel.assignUsers(isEnterprise,customerId, assistNames!!)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(contentView: View) {
        BarUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.white)
        )
        // assistId above zero shows the edit title, while the -1 default or zero shows the add
        // title.
        binding.titleText.text = if (assistId > 0) {
            "编辑协助人"
        } else {
            "添加协助人"
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Stores the departments, then continues the chain started by the assist click, the same
        // way the click handler does once departments exist.
        viewModel.gradeListValues.observe(this) {
            departments = it
            if (selectedAssistants.isEmpty()) {
                viewModel.requestPerson()
            } else {
                showAssistPicker()
            }
        }
        // Clears the list first, so repeated requests replace employees instead of duplicating
        // them. A null orgDepId becomes 0 and a null realName becomes empty text.
        viewModel.contacts.observe(this) { assistants ->
            selectedAssistants.clear()
            assistants.forEach { assistant ->
                val userInfo = Employee().apply {
                    id = assistant.id.toString()
                    orgDepId = assistant.orgDepId ?: 0
                    realName = assistant.realName.orEmpty()
                }
                selectedAssistants.add(userInfo)
            }
            showAssistPicker()
        }
        // Any emission ends the flow: its text is toasted, subscribers receive an
        // UPDATE_CUSTOMER_ASSIST event through EventBus, and the screen closes.
        viewModel.searchText.observe(this) {
            ToastUtils.showShort(it)
            EventBus.getDefault().post(EventMessage().apply { setType("UPDATE_CUSTOMER_ASSIST") })
            finish()
        }
    }

    private fun showAssistPicker() {
        // A new dialog is built on each call, seeded with the current departments and
        // selectedAssistants.
        val dialog = DepartmentUserDialog()
        dialog.setTitle("添加协助人")
            .setSearchHint("请输入员工名称")
            .setMultiSelect()
            .setDepartmentsAndUsers(departments, selectedAssistants)
            .setSelectCallback(object : OnOptionSelectedListener<Employee> {
                override fun onSelected(selected: List<Employee>?) {
                    // An empty selection keeps the previous ids and names instead of clearing
                    // them.
                    if (!selected.isNullOrEmpty()) {
                        // Ids and real names are joined in the same order, so the shown names line
                        // up with the submitted ids.
                        assistNames = selected.joinToString(",") { it!!.id }
                        binding.assistLayout.contentStr = selected.joinToString(",") { it!!.realName }
                    }
                }
            })
        dialog.showDialog(supportFragmentManager)
    }

    private fun showDatePicker() {
        val dialog = DatePickerDialog()
        dialog.setTitle("请选择时间")
        dialog.setConfirmText("确定")
        dialog.setOnTimeSelected { millis ->
            val date = DateUtils.formatMillis(millis, "yyyy-MM-dd")
            binding.endTimeLayout.contentStr = date
        }
        dialog.showDialog(supportFragmentManager)
    }

    companion object {
        /** 客户详情"更多"里设置协助人；extras 与上面按名读取的一致 */
        fun start(context: Context, customerId: String, isEnterprise: Boolean) {
            // The extra keys must match the ones read by the lazy fields above.
            context.startActivity(Intent(context, AddAssistActivity::class.java).apply {
                putExtra("CUSTOMER_ID", customerId)
                putExtra("ENTERPRISE", isEnterprise)
            })
        }
    }
}
