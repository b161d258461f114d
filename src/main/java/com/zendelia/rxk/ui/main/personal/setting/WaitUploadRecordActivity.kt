/*
 * Lists call records whose audio has not yet been uploaded, and uploads that audio one record at a
 * time or as a batch chain. loadData first asks for storage and call-log permissions, then has
 * MessageParentVM fetch a page, and the observer in onViewModelReady fills the list and the two
 * counters. Uploads go through the shared GlobalViewModel, and their results come back as
 * EventMessage2 events on the main thread. uploadFlag is the state shared between the click
 * handlers and handlerEventMessage: true means a batch is running, false means a single tap, and
 * null means no upload has started yet.
 */
package com.zendelia.rxk.ui.main.personal.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import click.ClickHelper
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.RecordAdapter
import com.zendelia.rxk.dialog.AudioPlayDialog
import com.zendelia.rxk.dialog.ConfirmDialog
import com.zendelia.rxk.dialog.DeleteProgressDialog
import com.customer.entity.AudioRecord
import com.customer.entity.PageBean
import com.zendelia.rxk.ui.main.home.GlobalViewModel
import com.zendelia.rxk.ui.main.home.GlobalViewModelHolder
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.BaseListActivity
import com.zendelia.rxk.util.CallPermissions
import app.util.orEmpty
import app.util.parseIntOrDefault
import app.util.requestInActivity
import app.util.setOnClickDebounced
import app.loading.LoadingManager
import event.EventMessage2
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionConstants
import app.message.AppPrefs

class WaitUploadRecordActivity : BaseListActivity<MessageParentVM, AudioRecord>() {
    
    /**
     * Set just before an upload starts and read in handlerEventMessage. It decides which toasts
     * show, whether a failed record is dropped from the list, and whether the next record is
     * uploaded automatically.
     */
    private var uploadFlag: Boolean? = null
    private var totalCountView: TextView? = null
    private var validCountView: TextView? = null
    private var uploadButton: View? = null

    override fun getViewModelClass(): Class<MessageParentVM> = MessageParentVM::class.java
    
    override fun getPageTitle(): String = "待上传录音"
    
    override fun isRefreshEnabled(): Boolean = true

    override fun needsEventBus(): Boolean = true

    override fun onViewModelReady() {
        super.onViewModelReady()
        // showListResult runs first, so the valid count reflects the updated adapter list. total
        // comes from the server metadata and falls back to 0. For example, 5 loaded records with 2
        // blank audio paths show 3 as the valid count.
        getViewModel().getCallRecordData().observe(this) { pageBean: PageBean<AudioRecord>? ->
            val total = pageBean?.meta?.total ?: 0
            showListResult(pageBean?.datas, total)
            
            val validCount = adapter?.data
                ?.filter { !it.audioPath.isNullOrBlank() }
                ?.size ?: 0
                
            totalCountView?.text = total.toString()
            validCountView?.text = validCount.toString()
        }
    }

    override fun createAdapter(): BaseQuickAdapter<AudioRecord, *> = RecordAdapter()

    override fun createTopView(inflater: LayoutInflater, parent: ViewGroup): View? {
        val topView = inflater.inflate(R.layout.view_record_top_bar, parent, false)
        
        totalCountView = topView.findViewById(R.id.total_count)
        validCountView = topView.findViewById(R.id.valid_count)
        
        val deleteTextView: View = topView.findViewById(R.id.delete_history_text_view)
        // The delete-history entry is shown only to users for whom isVipUser() returns true.
        deleteTextView.visibility = if (!CallPermissions.instance.isVipUser()) View.GONE else View.VISIBLE
        
        deleteTextView.setOnClickDebounced {
            ConfirmDialog()
                .setTitle("提示")
                .setContent("将删除手机本地存储的30天前的历史录音文件，删除后数据无法恢复，请谨慎操作，确定要删除吗？")
                .setConfirmText("确定") {
                    // Confirming only opens the progress dialog; no file is deleted in this class.
                    DeleteProgressDialog().showDialog(this@WaitUploadRecordActivity.supportFragmentManager)
                }
                .showDialog(this@WaitUploadRecordActivity.supportFragmentManager)
        }
        
        return topView
    }

    override fun createBottomView(inflater: LayoutInflater, parent: ViewGroup): View? {
        val bottomView = inflater.inflate(R.layout.view_record_upload_bar, parent, false)
        uploadButton = bottomView.findViewById(R.id.upload_all_button)
        return bottomView
    }

    override fun initData() {
        super.initData()
        // The null-safe call means no listener is attached if uploadButton was never set by
        // createBottomView.
        uploadButton?.setOnClickDebounced {
            val viewModel: GlobalViewModel? = GlobalViewModelHolder.getViewModel()
            // Guards run in this order: an upload already in progress, then dial permission, then
            // network. The network check passes if Wi-Fi upload is allowed in preferences or Wi-Fi
            // is connected.
            if (viewModel?.isUploading == true) {
                ToastUtils.showShort("录音上传中，请稍后再试")
                return@setOnClickDebounced
            }
            if (!CallPermissions.instance.canDial()) {
                ToastUtils.showShort("呼叫服务已过期")
                return@setOnClickDebounced
            }
            val isWifiEnable = NetworkUtils.isWifiConnected()
            if (!AppPrefs.instance.isWifiCallRecordEnabled() && !isWifiEnable) {
                ToastUtils.showShort("请连接WIFI后上传")
                return@setOnClickDebounced
            }
            
            // A record is eligible when its audio path is non-blank and outOfSize is not true, so
            // a null outOfSize counts as allowed. Only this first record is uploaded here; the
            // event handler chains the rest.
            val firstValidRecord = adapter?.data
                ?.firstOrNull { !it.audioPath.isNullOrBlank() && it.outOfSize != true }
                
            if (firstValidRecord == null) {
                ToastUtils.showShort("没有可上传的录音")
                return@setOnClickDebounced
            }
            
            ConfirmDialog().showIcon()
                .setContent("将上传所有上传失败的录音文件，请保持网络顺畅和APP正常运行")
                .setCancelText("取消")
                .setConfirmText("立即上传") {
                    // This must be set before the upload starts so the result event is handled as
                    // part of a batch.
                    uploadFlag = true
                    ToastUtils.showShort("上传中")
                    GlobalViewModelHolder.getViewModel()?.uploadCallRecordAudio(
                        firstValidRecord.audioPath.orEmpty(),
                        firstValidRecord.id.toString().orEmpty(),
                        firstValidRecord.linkNumber.orEmpty()
                    )
                }
                .showDialog(this@WaitUploadRecordActivity.supportFragmentManager)
        }
    }

    override fun loadData(page: Int) {
        // On API 30 and above the request is MANAGE_EXTERNAL_STORAGE, otherwise the standard
        // storage group; READ_CALL_LOG is always added.
        val permissions = ArrayList<String>().apply {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                add("android.permission.MANAGE_EXTERNAL_STORAGE")
            } else {
                addAll(PermissionConstants.StoragePermissions.STORAGE)
            }
            add("android.permission.READ_CALL_LOG")
        }.toTypedArray()
        
        requestInActivity(permissions, activity = this) {
            // The page is fetched only inside the grant callback.
            getViewModel().callRecordWithoutAudioList(page)
        }
    }

    override fun onItemChildClick(item: AudioRecord, view: View, position: Int) {
        when (view.id) {
            R.id.iv_audio_play -> {
                // A record without an audio path opens no player.
                item.audioPath?.let { path ->
                    AudioPlayDialog.newInstance(
                        path,
                        item.linkName,
                        item.linkNumber,
                        item.beginTime.orEmpty(),
                        true
                    ).showDialog(supportFragmentManager)
                }
            }
            R.id.iv_recording -> {
                val viewModel: GlobalViewModel? = GlobalViewModelHolder.getViewModel()
                if (viewModel?.isUploading == true) {
                    ToastUtils.showShort("录音上传中，请稍后再试")
                    return
                }
                // The same guards as the batch button, but the network check comes before the dial
                // check, and an oversized file is rejected explicitly. A null outOfSize is treated
                // as false.
                val isWifiEnable = NetworkUtils.isWifiConnected()
                if (!AppPrefs.instance.isWifiCallRecordEnabled() && !isWifiEnable) {
                    ToastUtils.showShort("请连接WIFI后上传")
                    return
                }
                if (!CallPermissions.instance.canDial()) {
                    ToastUtils.showShort("呼叫服务已过期")
                    return
                }
                val isOutOfSize = item.outOfSize ?: false
                if (isOutOfSize) {
                    ToastUtils.showShort("录音文件大小超出限制")
                    return
                }
                // false marks a single upload. The loading overlay shown next is hidden by
                // handlerEventMessage.
                uploadFlag = false
                LoadingManager.instance.setLoading(supportFragmentManager, true)
                GlobalViewModelHolder.getViewModel()?.uploadCallRecordAudio(
                    item.audioPath.orEmpty(),
                    item.id.toString(),
                    item.linkNumber
                )
            }
        }
    }

    override fun onClick(view: View?) {
        ClickHelper.onClick(this, view)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage2) {
        // The overlay is cleared for every result event, batch results included.
        LoadingManager.instance.setLoading(supportFragmentManager, false)
        try {
            if (eventMessage.isSuccess) {
                // The event tag is parsed as an int, with -1 if parsing fails, and matched against
                // record ids. On success the uploaded record is removed in every mode.
                adapter?.data?.removeIf { record ->
                    record.id == eventMessage.tag.parseIntOrDefault(-1)
                }
                adapter?.notifyDataSetChanged()
                if (uploadFlag == false) {
                    ToastUtils.showShort("上传成功")
                }
            } else {
                ToastUtils.showShort(eventMessage.content)
                // During a batch a failed record is also removed; otherwise the lookup below would
                // pick the same record again and retry it repeatedly.
                if (uploadFlag == true) {
                    adapter?.data?.removeIf { record ->
                        record.id == eventMessage.tag.parseIntOrDefault(-1)
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        } catch (ignored: Exception) {}
        
        // Uses the same eligibility filter as the upload button. With no eligible record left, the
        // list is reloaded. For example, a batch over 3 eligible records uploads them one per
        // event, and after the third is removed nextRecord is null, so triggerRefresh runs.
        val nextRecord = adapter?.data?.firstOrNull { 
            !it.audioPath.isNullOrBlank() && it.outOfSize != true 
        }
        
        if (nextRecord == null) {
            // In single mode with eligible records still present, neither branch runs and the list
            // stays as it is.
            triggerRefresh()
        } else if (uploadFlag == true) {
            // Batch upload: continue with the next pending record
            GlobalViewModelHolder.getViewModel()?.uploadCallRecordAudio(
                nextRecord.audioPath.orEmpty(),
                nextRecord.id.toString().orEmpty(),
                nextRecord.linkNumber.orEmpty()
            )
        }
    }
}
