/*
 * Adds, edits or displays one contact of a customer. A TableEngine builds the form from field
 * definitions sent by the view model. Five two-slot image views and a one-item video picker hold
 * the attachments, and their values are kept in fieldValues. The intent extras set by start()
 * choose the mode. initView asks for the columns and the video capacity; the getCustomers observer
 * then builds the engine and, outside add mode, requests the saved contact, whose map fills both
 * the engine and the attachment views. On save, a removed server video is deleted first, a newly
 * picked video is uploaded after a capacity check, and the getColumnList observer stores the
 * returned entry as stateVideo and submits the merged form.
 */
package com.zendelia.rxk.ui.main.work.customer.contact

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.decoration.SpaceItemDecoration
import app.util.dpToPx
import app.util.getSuffixAfterDot
import app.util.getString
import app.util.setOnClickDebounced
import app.util.toStringOrDefault
import click.ClickHelper
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.ImagePickAdapter
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.CommonMessageDialog
import com.customer.entity.CapacityInfo
import com.customer.entity.MediaType2
import com.customer.entity.OssUploadBean
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.table.tools.ImagePreviewActivity
import com.zendelia.rxk.table.tools.VideoPreviewActivity
import com.zendelia.rxk.ui.public_.ImageChooser
import com.zendelia.rxk.util.NumberFormatUtils
import com.zendelia.rxk.widget.CustomerFileView2
import app.config.TableFieldConfig.PageKind
import app.config.TableFieldConfig.TableType
import event.EventMessage
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.math.RoundingMode
import kotlinx.android.synthetic.main.customer_other_info_activity.*
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener

class CustomerEditContactActivity : BaseVmActivity<EditContactVM>() ,OnItemClickListener, OnItemChildClickListener{

    /**
     * Built anew on each getCustomers emission, so it stays null until the field list arrives;
     * every use goes through ?.let and does nothing before then.
     */
    private var engine: TableEngine? = null
    /**
     * Capacity figures from getApplyInfo. updateSpaceText changes its remainCapacity in place, so
     * picking a video lowers the value that the next capacity check reads.
     */
    private var spaceInfo: CapacityInfo? = null
    /**
     * Video already stored on the server, parsed from the contact's stateVideo JSON in
     * fillFileViews; null when there is none or parsing fails.
     */
    private var videoFile: OssUploadBean? = null
    /**
     * Video picked locally in this session and not yet uploaded; a non-null value is what makes
     * uploadVideo start an upload.
     */
    private var pendingFile: OssUploadBean?= null

    /**
     * Server video the user removed with the delete button; the save click asks the view model to
     * delete it before anything else runs.
     */
    private var uploadedVideo: OssUploadBean? = null
    /**
     * Extra form values (image keys and stateVideo) that submitForm lays over the engine's
     * collected data, so these win on a key clash.
     */
    private val fieldValues = HashMap<String, Any?>()
    /**
     * -1 when the extra is absent; start() always puts both ids.
     */
    private val customerId by lazy { intent.getIntExtra("CUSTOMER_ID", -1) }
    private val contactId by lazy { intent.getIntExtra("CONTACT_ID", -1) }
    //是否为添加联系人（false为编辑联系人）
    private val addMode by lazy {  intent.getBooleanExtra("ADD_OR_EDIT",true) }
    //是否为详情页面（false为编辑页面）
    private val detailMode by  lazy { intent.getBooleanExtra("IS_DETAIL",false) }

    /**
     * Table type code passed to requestTableColumns to fetch this page's field definitions.
     */
    private val contactCustomerType = TableType.CUSTOM_CONTACT_CUSTOMER.code

    /**
     * Add mode is fully editable, detail mode is read-only, and editing an existing contact uses
     * the mixed display-and-edit mode.
     */
    private val pageMode by  lazy {  if(addMode) TableMode.EDIT
        else if(detailMode) TableMode.DISPLAY else TableMode.DISPLAY_AND_EDIT }
    /**
     * Same three-way choice as pageMode, expressed as the page kind the column request needs.
     */
    private val pageType by  lazy {
        if(addMode) PageKind.ADD_PAGE.type else if(detailMode) PageKind.DETAIL_PAGE.type else
            PageKind.EDIT_PAGE.type }

    override fun getLayoutId(): Int = R.layout.customer_other_info_activity

    override fun getViewModelClass(): Class<EditContactVM> = EditContactVM::class.java

    override fun onClick(v: View) = ClickHelper.onClick(this,v)

    override fun isTransparentStatusBar(): Boolean = true

    override fun useLightStatusBar(): Boolean = true

    /**
     * Wires the adapter's item and delete clicks to this activity, the save button, the image
     * slots and the expand/collapse toggle of the attachment section.
     */
    override fun initData() {
        super.initData()

        fileAdapter.apply {
            setOnItemClickListener(this@CustomerEditContactActivity)
            setOnItemChildClickListener(this@CustomerEditContactActivity)
        }

        // Reads pendingFile at click time; when nothing was picked the File still gets built, and
        // uploadVideo then ignores it.
        tv_save.setOnClickDebounced {
            val newVideo= pendingFile
            val file = File(newVideo?.fileName.toStringOrDefault())
            // The removed server video must be deleted before the upload/submit runs, so
            // uploadVideo is passed as the completion callback of the delete request.
            uploadedVideo?.let { oldVideo->
                viewModel.requestDelVideoFile(oldVideo){
                    uploadVideo(file)
                }
            } ?: uploadVideo(file)
        }

        bindFileViews()
        // Toggles the attachment section and swaps the right-hand arrow drawable to match, down
        // when collapsed and up when expanded.
        fileTitleText.setOnClickDebounced {
            if(fileLayout.visibility==View.VISIBLE){
                fileLayout.visibility=View.GONE
                fileTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_select_arrow_down, 0, R.mipmap.order_select_arrow_down, 0);
            }else{
                fileLayout.visibility=View.VISIBLE
                fileTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_select_arrow_down, 0, R.mipmap.arrow_top, 0); // 上
            }
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.apply {
            // Passing 0 bytes only formats the label from the server's figures without changing
            // remainCapacity.
            getApplyInfo().observe(this@CustomerEditContactActivity){spaceInfo->
                this@CustomerEditContactActivity.spaceInfo=spaceInfo
                updateSpaceText(spaceInfo, 0L)
            }
            // The engine is created here rather than in initView because it needs the field list.
            // The detail request follows it, so loadHistoryData2 always has an engine to fill.
            getCustomers().observe(this@CustomerEditContactActivity) { list ->
                engine = TableEngine.create(
                    container = frameLayout,
                    lifecycleOwner = this@CustomerEditContactActivity,
                    fields = list,
                    mode = pageMode,
                    hideDividers = true,
                    viewModel = viewModel
                )
                if (!addMode)
                    viewModel.requestContactDetail(contactId.toString())
            }
            // Fills both the form fields and the attachment slots from one detail map.
            contactDetail.observe(this@CustomerEditContactActivity){ map->
                map?.let { map->
                    engine?.loadHistoryData2(map)
                    fillFileViews(map)
                }
            }
            // Posts UPDATE_CONTACT so other screens can refresh, then closes this one.
            addSuccess.observe(this@CustomerEditContactActivity){
                ToastUtils.showShort("操作成功")
                EventBus.getDefault().post(EventMessage().apply { this.type = "UPDATE_CONTACT" })
                finish()
            }

            // Reached after a save that needed an upload. The first entry is serialized to JSON as
            // stateVideo before the form is validated and submitted, so the request carries the
            // new video.
            getColumnList().observe(this@CustomerEditContactActivity) { list ->
                if (list.isNullOrEmpty()) error("视屏上传失败！") else {
                    list.firstOrNull()?.let { fieldValues["stateVideo"] = GsonUtils.toJson(it) }
                    engine?.let {
                        if (it.validateAll()) submitForm()
                    }
                }
            }
        }
    }

    /**
     * Title and edit state depend on the mode; add mode keeps the views' default edit state,
     * because setFileViewsEnabled runs only in the other branch.
     */
    override fun initView(contentView: View) {
        if(addMode){
            tv_title.setText("添加联系人")
        }else{
            //详情页面
            if(detailMode){
                tv_title.setText("联系人详情")
                tv_save.visibility= View.GONE
            }else{
                tv_title.setText("编辑联系人")
            }
            // Inside this branch addMode is false, so both flags equal !detailMode: slots are
            // editable when editing and locked in detail mode.
            setFileViewsEnabled(!detailMode, addMode || !detailMode)
        }
        // Four-column grid with 8dp spacing for the video picker.
        fileRecyclerView.layoutManager = GridLayoutManager(this, 4)
        fileRecyclerView.addItemDecoration(SpaceItemDecoration(8.dpToPx(), 8.dpToPx()))
        fileRecyclerView.adapter = fileAdapter
        // Starts the load chain: this response feeds getCustomers, whose observer builds the
        // engine and fetches the contact.
        viewModel.requestTableColumns(
            contactCustomerType,
            pageType, false)

        //获取视频容量信息
        viewModel.requestVideoCapacity()
    }

    /**
     * The adapter has no read-only mode, so detail mode shows the same picker.
     */
    private val fileAdapter by lazy { ImagePickAdapter() }

    /**
     * Sends nothing if the engine is missing or any field fails validation. Otherwise customerId
     * goes in as followOrderId, and addMode tells the view model whether to create or update.
     */
    private fun submitForm() {
        engine?.let {
            if (it.validateAll()) {
                val formData: HashMap<String, Any?> = it.collectFormData()
                formData.put("followOrderId", customerId)
                formData.putAll(fieldValues)
                viewModel.requestEditContact(formData,addMode)
            }
        }
    }

    /**
     * Chooses between a plain submit and an upload based on which video state is present.
     */
    private fun uploadVideo(file: File){
        videoFile.let {
            // Submits directly when there is no video at all, or when the server video is still in
            // place; only the case with videoFile null and pendingFile set reaches the upload
            // branch.
            if(it==null&&pendingFile==null||it!=null){
                submitForm()
            }else{
                //判断余量容量是否可以添加视频
                if (spaceInfo?.let { it.remainCapacity < 200 } != false) {//小于200MB
                    // Shown when spaceInfo is null or remainCapacity is below 200; e.g. 300 MB
                    // left, then picking a 150 MB video drops it to 150, so this dialog appears.
                    CommonMessageDialog()
                        .setTitle("提示")
                        .setContent("剩余空间不足，请在电脑端购买视频容量。")
                        .withCloseText("知道了")
                        .showDialog(supportFragmentManager)
                    // Leaves only the let block; no upload and no submit happen.
                    return@let
                }
                // Validates before uploading so a failing form does not start a video upload.
                engine?.let {
                    if (it.validateAll()) {
                        viewModel.uploadVideoFile(file)
                    }
                }
            }
        }
    }

    /**
     * A removable position holds a real file and opens a preview; any other position acts as the
     * add cell and opens the video chooser unless the page is in detail mode.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is ImagePickAdapter){
            val canRemove = adapter.isRemovable(position)
            if (canRemove){
                val path = adapter.data[position] as String
                val isVideo = MediaType2.isVideo(path.getSuffixAfterDot())
                if (isVideo){
                    // local tells the previewer whether the path is a device file (a freshly
                    // picked video) or a stored key.
                    VideoPreviewActivity.start(this, path, local = pendingFile!=null)
                    return
                }
                val imgs = arrayListOf(path)
                ImagePreviewActivity.start(this, imgs)
            } else if(addMode|| !detailMode)
                // Picks one video; setLimit(200) is passed to the chooser as is.
                ImageChooser.fromActivity(this).setChooseType(ImageChooser.ChooseType.VIDEO).setLimit(200).start {
                    this.pendingFile = it
                    // Size in bytes of the picked file, read before it is shown in the grid.
                    val fileSize = File(it.fileName.toStringOrDefault()).length()
                    this.fileAdapter.addItem(it.fileName.toStringOrDefault(), true)
                    // A negative value reserves the space: a 50 MB file takes 50 off
                    // remainCapacity.
                    spaceInfo?.let { spaceInfo ->
                        updateSpaceText(spaceInfo,-fileSize)
                    }
                }
        }
    }

    /**
     * Deletes the single video. A server video is moved to uploadedVideo so the next save deletes
     * it remotely; a local pick is just dropped.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is ImagePickAdapter && view.id == R.id.imgDelete){
            val fileSize: Long
            // A pending local pick takes priority, so deleting it while videoFile is set still
            // leaves the server video untouched.
            if (videoFile != null && pendingFile == null) {
                uploadedVideo = videoFile
                fileSize = videoFile!!.size
                videoFile = null
            }else {
                // Assumes a pending file exists whenever the server-video branch does not apply.
                val file = pendingFile!!
                fileSize = File(file.fileName.toStringOrDefault()).length()
                pendingFile = null
            }
            // The label update, clearing stateVideo and removing the grid item run only once
            // capacity info has loaded.
            spaceInfo?.let{
                updateSpaceText(it, fileSize )
                fieldValues["stateVideo"] = ""
                fileAdapter.removeItem(position)
            }
        }
    }

    /**
     * 按释放（正数）或占用（负数）的字节数更新剩余容量，并刷新已用/总容量显示
     */
    private fun updateSpaceText(spaceInfo :CapacityInfo, freeSpace : Long) {
        // freeSpace is in bytes and is divided down to whole MB with truncation toward zero, so 10
        // MB minus one byte counts as 9 MB; -52428800 bytes on 1000 MB remaining gives 950.
        val remainCapacityGb = (spaceInfo.remainCapacity+ freeSpace/1048576)
        // Stored back, so successive picks and deletions add up.
        spaceInfo.remainCapacity=remainCapacityGb
        // With 2048 MB total and 950 remaining, 1098 MB is used, shown as about 1.07 GB after
        // dividing by 1024.
        val usedCapacityGb = (spaceInfo.totalCapacity - remainCapacityGb)

        spaceInfo.let {
            // 确保已使用容量为非负数并格式化
            val realUsedCapacityGb = (usedCapacityGb / 1024.0).let { if (it < 0) 0.0 else it }
            val formattedUsedCapacity =
                NumberFormatUtils.formatWithRounding(realUsedCapacityGb, RoundingMode.HALF_UP)

            // 格式化总容量并显示
            val formattedTotalCapacity =
                NumberFormatUtils.formatWithRounding(it.totalCapacity / 1024.0, RoundingMode.HALF_UP)
            // Shown as used/total, for example 1.07GB/2GB.
            tvFileSize.text = "${formattedUsedCapacity}GB/${formattedTotalCapacity}GB"
        }
    }

    /**
     * Saves the picked file's OSS key under the given field key and shows it in the matching slot
     * of the view.
     */
    private fun chooseFile(key: String, targetView: CustomerFileView2) {
        ImageChooser.fromActivity(this@CustomerEditContactActivity)
            .setChooseType(ImageChooser.ChooseType.TACK_CHOOSE)
            .start { bean ->
                val url = bean.ossKey.toStringOrDefault()
                fieldValues[key] = url
                // The One keys and the id-card front go to the left slot; every other key goes to
                // the right slot. bindFileViews pairs the keys the same way.
                when(key){
                    "creditReportImgOne" -> targetView.setLImageUrl(url)
                    "deedImgOne" -> targetView.setLImageUrl(url)
                    "accountImgOne" -> targetView.setLImageUrl(url)
                    "idcardFrontImg" -> targetView.setLImageUrl(url)
                    "marryImgOne" -> targetView.setLImageUrl(url)
                    else -> targetView.setRImageUrl(url)
                }

            }
    }

    /**
     * Clears the slot picked by the same key split as chooseFile and writes an empty string, so
     * the cleared value is still sent on submit.
     */
    private fun clearFile(key: String, targetView: CustomerFileView2) {
        when(key){
            "creditReportImgOne" -> targetView.setLImageUrl("")
            "deedImgOne" -> targetView.setLImageUrl("")
            "accountImgOne" -> targetView.setLImageUrl("")
            "idcardFrontImg" -> targetView.setLImageUrl("")
            "marryImgOne" -> targetView.setLImageUrl("")
            else -> targetView.setRImageUrl("")
        }
        fieldValues[key] = ""
    }

    /**
     * 将 OSS 相关的 fieldValues 填回视图，实现回显
     */
    private fun fillFileViews(data: HashMap<String, Any?>) {
        // Copies each of the ten image keys into fieldValues as well as the views, so a save
        // without changes resends the stored values.
        val idcardFront = data.getString("idcardFrontImg")
        val idcardBack = data.getString("idcardReverseImg")
        fieldValues["idcardFrontImg"] = idcardFront
        fieldValues["idcardReverseImg"] = idcardBack
        idCardImage.setLImageUrl(idcardFront)
        idCardImage.setRImageUrl(idcardBack)

        val bookOne = data.getString("accountImgOne")
        val bookTwo = data.getString("accountImgTwo")
        fieldValues["accountImgOne"] = bookOne
        fieldValues["accountImgTwo"] = bookTwo
        bookImage.setLImageUrl(bookOne)
        bookImage.setRImageUrl(bookTwo)

        val marryOne = data.getString("marryImgOne")
        val marryTwo = data.getString("marryImgTwo")
        fieldValues["marryImgOne"] = marryOne
        fieldValues["marryImgTwo"] = marryTwo
        marriageImage.setLImageUrl(marryOne)
        marriageImage.setRImageUrl(marryTwo)

        val hukouOne = data.getString("deedImgOne")
        val hukouTwo = data.getString("deedImgTwo")
        fieldValues["deedImgOne"] = hukouOne
        fieldValues["deedImgTwo"] = hukouTwo
        residenceImage.setLImageUrl(hukouOne)
        residenceImage.setRImageUrl(hukouTwo)

        val creditOne = data.getString("creditReportImgOne")
        val creditTwo = data.getString("creditReportImgTwo")
        fieldValues["creditReportImgOne"] = creditOne
        fieldValues["creditReportImgTwo"] = creditTwo
        creditImage.setLImageUrl(creditOne)
        creditImage.setRImageUrl(creditTwo)


        //填补视频控件
        val videoStr = data.getString("stateVideo")
        // A stateVideo value that fails to parse leaves videoFile null instead of crashing.
        videoFile = try {
            GsonUtils.fromJson(videoStr, OssUploadBean::class.java)
        } catch (e: Exception) {
            null
        }
        // Adds one grid item from the parsed video's ossKey, passed through toStringOrDefault when
        // the key is null.
        fileAdapter.addItem(videoFile?.ossKey.toStringOrDefault())
        // Keeps the raw JSON string, so an unchanged server video is resubmitted as it was loaded.
        fieldValues["stateVideo"] = videoStr
    }

    /**
     * Gives each left and right slot a choose callback and a clear callback bound to its own field
     * key.
     */
    private fun bindFileViews() {
        idCardImage.setLClickListeners({ chooseFile("idcardFrontImg",idCardImage) },{ clearFile("idcardFrontImg",idCardImage) })
        idCardImage.setRClickListeners({ chooseFile("idcardReverseImg",idCardImage) },{ clearFile("idcardReverseImg",idCardImage) })
        bookImage.setLClickListeners({ chooseFile("accountImgOne",bookImage) },{ clearFile("accountImgOne",bookImage) })
        bookImage.setRClickListeners({ chooseFile("accountImgTwo",bookImage) },{ clearFile("accountImgTwo",bookImage) })
        marriageImage.setLClickListeners({ chooseFile("marryImgOne",marriageImage) },{ clearFile("marryImgOne",marriageImage) })
        marriageImage.setRClickListeners({ chooseFile("marryImgTwo",marriageImage) },{ clearFile("marryImgTwo",marriageImage) })
        residenceImage.setLClickListeners({ chooseFile("deedImgOne",residenceImage) },{ clearFile("deedImgOne",residenceImage) })
        residenceImage.setRClickListeners({ chooseFile("deedImgTwo",residenceImage) },{ clearFile("deedImgTwo",residenceImage) })
        creditImage.setLClickListeners({ chooseFile("creditReportImgOne",creditImage) },{ clearFile("creditReportImgOne",creditImage) })
        creditImage.setRClickListeners({ chooseFile("creditReportImgTwo",creditImage) },{ clearFile("creditReportImgTwo",creditImage) })
    }

    /**
     * Applies one edit state to all five image views; the second flag controls the right-hand
     * slots.
     */
    private fun setFileViewsEnabled(enabled: Boolean, rightEnabled: Boolean) {
        idCardImage.setEditState(enabled, rightEnabled)
        bookImage.setEditState(enabled, rightEnabled)
        marriageImage.setEditState(enabled, rightEnabled)
        residenceImage.setEditState(enabled, rightEnabled)
        creditImage.setEditState(enabled, rightEnabled)
    }

    companion object{
        /**
         * Opens the screen; pass contactId -1 to add a new contact, and set isDetail for read-only
         * viewing.
         */
        fun start(context: Context, customerId: Int, contactId: Int,isDetail:Boolean = false) {
            val intent = Intent(context, CustomerEditContactActivity::class.java)
            // Add mode is derived from the contact id alone, so any non-(-1) id opens an existing
            // contact.
            intent.putExtra("ADD_OR_EDIT", contactId == -1)
            intent.putExtra("IS_DETAIL", isDetail)
            intent.putExtra("CUSTOMER_ID", customerId)
            intent.putExtra("CONTACT_ID",contactId)
            context.startActivity(intent)
        }
    }


}
