/*
 * Collects a feedback report about one customer. The caller passes the id, name, phone and source
 * as intent extras, and the screen shows them in a header. The user picks one of five feedback
 * types in a four-column grid, writes a description with a live count out of 200, and adds
 * attachments through a picker grid. Submitting checks the type, then the description, then the
 * attachments, before handing everything to the view model. When feedbackResult emits, its message
 * is toasted and the screen closes.
 */
package com.zendelia.rxk.ui.main.work.customer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.ImagePickAdapter
import com.zendelia.rxk.base.BaseVmActivity
import com.customer.entity.MediaType2
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.table.tools.ImagePreviewActivity
import com.zendelia.rxk.table.tools.VideoPreviewActivity
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.adapter.StatusTextAdapter
import com.zendelia.rxk.ui.public_.ImageChooser
import com.zendelia.rxk.util.DesensitizationUtil

import com.dylanc.viewbinding.binding
import databinding.ActivityCustomerEvaluateBinding
import app.decoration.SpaceItemDecoration
import app.util.addAfterTextChanged
import app.util.dpToPx
import app.util.getSuffixAfterDot
import app.util.orEmpty

import java.util.ArrayList

import kotlin.collections.joinToString

@SuppressLint("NotifyDataSetChanged,SetTextI18n")
class CustomerEvaluateActivity : BaseVmActivity<MessageParentVM>(), OnItemClickListener,
    OnItemChildClickListener {
    private val binding by binding<ActivityCustomerEvaluateBinding>()
    /**
     * Unlike the three display fields below, this has no "-" fallback and stays nullable.
     */
    private val customerId: String? by lazy {
        intent.getStringExtra("CUSTOMER_ID")
    }
    private val feedbackTypeAdapter by lazy {
        StatusTextAdapter()
    }
    /**
     * Shared by the image adapter and every counter text, so the limit shown always matches the
     * adapter's limit.
     */
    private val maxImageCount = 6
    private val imageAdapter by lazy { ImagePickAdapter(maxImageCount) }
    /**
     * This list is handed to the type adapter as its data, so an item's status flag is the
     * selection state both sides read; one click handler keeps at most one flag true.
     */
    private val feedbackTypes = ArrayList<SimpleChooseBean>()
    private val customerName: String by lazy {
        intent.getStringExtra("customerName") ?: "-"
    }
    private val customerPhone: String by lazy {
        intent.getStringExtra("customerPhone") ?: "-"
    }
    private val customerSource: String by lazy {
        intent.getStringExtra("customerSource") ?: "-"
    }

    override fun useLightStatusBar(): Boolean {
        return true
    }

    override fun isStatusBarColored(): Boolean {
        return true
    }

    override fun initData() {
        super.initData()
        // Re-renders the counter on every edit, so 37 typed characters display "37/200".
        binding.d.addAfterTextChanged {
            binding.i.text = "${it.length}/200"
        }
        binding.l.setOnClickListener {
            // The selection is read from the list's status flags rather than asked of the adapter;
            // if none is set, submission stops here.
            val currentSelectedType = feedbackTypes.firstOrNull { it.status }
            if (currentSelectedType == null) {
                ToastUtils.showShort("请选择反馈类型")
                return@setOnClickListener
            }

            // 校验反馈描述
            val feedbackText = binding.d.text.toString()
            if (feedbackText.isBlank()) {
                ToastUtils.showShort("请输入描述文字")
                return@setOnClickListener
            }


            // 校验附件图片
            val imagePaths = imageAdapter.getImagePaths()
            // At least one attachment is required; an empty adapter blocks submission just like a
            // blank description.
            if (imagePaths.isEmpty()) {
                ToastUtils.showShort("请选择附件")
                return@setOnClickListener
            }

            // Paths are sent as one comma-joined string, so ["a.jpg", "b.mp4"] becomes
            // "a.jpg,b.mp4", along with the chosen item's value.
            viewModel.feedback(customerId!!, currentSelectedType.value,feedbackText,imagePaths.joinToString (",") { it })

        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Whatever message arrives is toasted and the activity finishes, with no branching on its
        // content.
        viewModel.feedbackResult.observe(this) {
            ToastUtils.showShort(it)
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(contentView: View) {
        com.blankj.utilcode.util.BarUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(this, com.lljjcoder.style.citypickerview.R.color.white)
        )
        binding.b.text = customerName
        // The phone number goes through the desensitization helper instead of being set directly
        // on the view.
        DesensitizationUtil.bindDesensitizedText(
            binding.j,
            "phone",
            customerPhone,
            true
        )
        binding.m.text = customerSource
        binding.o.text = "客单评价"
        // Both grids use four columns with 8dp spacing on each axis.
        binding.p.layoutManager = GridLayoutManager(this, 4)
        binding.p.addItemDecoration(
            SpaceItemDecoration(
                8.dpToPx(),
                8.dpToPx()
            )
        )
        binding.f.layoutManager = GridLayoutManager(this, 4)
        binding.f.addItemDecoration(SpaceItemDecoration(8.dpToPx(), 8.dpToPx()))
        // The type list is filled here, before it is attached to the adapter, so the click
        // handlers can index into it by adapter position.
        feedbackTypes.add(SimpleChooseBean(1, "刷单"))
        feedbackTypes.add(SimpleChooseBean(2, "空号"))
        feedbackTypes.add(SimpleChooseBean(3, "多推"))
        feedbackTypes.add(SimpleChooseBean(4, "异地"))
        feedbackTypes.add(SimpleChooseBean(5, "资质不符"))

        feedbackTypeAdapter.setNewInstance(feedbackTypes)
        binding.p.adapter = feedbackTypeAdapter
        feedbackTypeAdapter.setOnItemClickListener(this)

        binding.f.adapter = imageAdapter
        imageAdapter.setOnItemClickListener(this)
        imageAdapter.setOnItemChildClickListener(this)
        // 更新图片计数文本
        findViewById<TextView>(R.id.imageCountText)?.text = "（0/$maxImageCount）"
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Only the remove button in the image grid is handled; the adapter's callback reports the
        // new count after removal.
        if (adapter is ImagePickAdapter) {
            if (view.id == R.id.remove) {
                adapter.removeItem(position) { count ->
                    findViewById<TextView>(R.id.imageCountText)?.text = "（$count/$maxImageCount）"
                }
            }
        }
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Single selection: every flag is cleared, the clicked one is set, and the whole grid is
        // redrawn so the old highlight goes away.
        if (adapter is StatusTextAdapter) {
            feedbackTypes.forEach { it.status = false }
            feedbackTypes[position].status = true
            adapter.notifyDataSetChanged()
        } else if (adapter is ImagePickAdapter) {
            // A removable position holds a picked path and opens a preview; any other position in
            // this grid opens the chooser.
            if (adapter.isRemovable(position)) {
                val path = adapter.data[position] as String
                val suffix = path.getSuffixAfterDot()
                // The path's suffix decides between the video player and a one-item image preview.
                if (MediaType2.isVideo(suffix)) {
                    VideoPreviewActivity.start(
                        this,
                        path
                    )
                } else {
                    val paths = arrayListOf(path)
                    ImagePreviewActivity.start(this, paths)
                }
            } else {
                // The chosen item's ossKey (empty when null) is added as a new entry, and the
                // counter shows whatever count the adapter reports back.
                ImageChooser.fromActivity(this@CustomerEvaluateActivity)
                    .chooseType(ImageChooser.ChooseType.TACK_CHOOSE)
                    .callback { oss ->
                        imageAdapter.addItem(
                            oss.ossKey.orEmpty(),
                            selectMode = false,
                            onCountChanged = { downloadedCount ->
                                findViewById<TextView>(R.id.imageCountText)?.text =
                                    "（$downloadedCount/$maxImageCount）"
                            }
                        )

                    }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_customer_evaluate

    override fun getViewModelClass(): Class<MessageParentVM> {
        return MessageParentVM::class.java
    }

    companion object {
        /**
         * Puts the four extras under exactly the keys the lazy fields read, so a renamed key here
         * would leave a field at its fallback.
         */
        fun start(
            context: Context,
            customerId: String,
            customerName: String,
            customerPhone: String,
            customerSource: String
        ) {
            val intent = Intent(context, CustomerEvaluateActivity::class.java)
            intent.putExtra("CUSTOMER_ID", customerId)
            intent.putExtra("customerName", customerName)
            intent.putExtra("customerPhone", customerPhone)
            intent.putExtra("customerSource", customerSource)
            context.startActivity(intent)
        }
    }
}
