/*
 * Lists past call records for one customer in a paged list, and plays a selected recording in a
 * dialog. The customer id and enterprise flag come from the arguments set in newInstance. loadData
 * passes them, with each page number, to the activity-scoped WorkVM. Pages come back through
 * recordsResult and go to showListResult with the total count. Tapping a row's play icon builds an
 * encrypted playback URL and opens AudioPlayDialog with it.
 */
package com.zendelia.rxk.ui.main.work.customer

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import app.message.ApiConfig
import app.decoration.DividerDecoration
import app.util.dpToPx
import app.util.orEmpty

import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.CallRecordAdapter
import com.zendelia.rxk.dialog.AudioPlayDialog
import com.customer.entity.HistoryCallBean
import com.zendelia.rxk.ui.main.work.BaseListFragment
import com.zendelia.rxk.ui.main.work.CallStats
import com.zendelia.rxk.ui.main.work.WorkVM
import com.zendelia.rxk.util.AesCryptoUtils
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.UrlUtil
import com.zendelia.rxk.util.UserSession

/**
 * 客户通话记录 Fragment
 * 展示与特定客户的历史通话记录
 */
class CustomerCallRecordFragment : BaseListFragment<WorkVM, HistoryCallBean>() {

    /**
     * Read lazily from the arguments Bundle. A missing flag falls back to false, and a missing id
     * to an empty string, which is still sent with every request.
     */
    private val isEnterprise: Boolean by lazy { arguments?.getBoolean("ENTERPRISE") ?: false }
    private val mCustomerId: String by lazy { arguments?.getString("CUSTOMER_ID") ?: "" }

    override fun createViewModel(): WorkVM {
        // Scoped to the activity, so this WorkVM and its recordsResult are shared with other
        // fragments of the same activity.
        return ViewModelProvider(requireActivity())[WorkVM::class.java]
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // The fragment is the lifecycle owner. A null page gives null data and a null total, and
        // showListResult receives both unchanged.
        viewModel.recordsResult.observe(this) { pageBean ->
            showListResult(pageBean?.datas, pageBean?.meta?.total)
        }
    }

    override fun createAdapter(): BaseQuickAdapter<HistoryCallBean, *> {
        // The recording permission is checked here, when the adapter is built, and decides whether
        // rows offer playback.
        return CallRecordAdapter(OrderPermissions.canPlayRecording(false))
    }

    override fun getLayoutStyle(): CallStats? {
        // Spacing values are written in dp and converted to pixels with dpToPx.
        return CallStats().apply {
            pageIndex = 16.dpToPx
            dialCount = 16.dpToPx
        }
    }

    override fun createItemDecorations(): List<DividerDecoration> {
        return listOf(DividerDecoration(R.color.color_eee, 8f, 0f))
    }

    override fun loadData(page: Int) {
        viewModel.callRecordsList(mCustomerId, isEnterprise, page)
    }

    override fun isRefreshEnabled() = true

    override fun onItemChildClick(item: HistoryCallBean, view: View, pos: Int) {
        when (view.id) {
            R.id.iv_play -> {
                // The endpoint path segment depends on whether CallPermissions reports a VIP user.
                val endTag = if (CallPermissions.isVipUser()) "callRecordingPlayback" else "cdrMediaDownloadAndPlay"
                val token = UserSession.loginToken
                val key = ApiConfig.getAesKey()
                val iv = ApiConfig.getAesIv()
                // The login token and the record id are each AES-CBC encrypted with the configured
                // key and IV, prefixed with "enc-" and URL-encoded so that they fit in the query
                // string.
                val param = UrlUtil.encode("enc-${AesCryptoUtils.encryptAesCbc(token, key, iv)}")
                val id = UrlUtil.encode("enc-${AesCryptoUtils.encryptAesCbc(item.id.toString(), key, iv)}")
                var recordUrl = ApiConfig.getBaseUrl()
                // Ensures one slash between the base URL and the path. For example, a base ending
                // in "/api" becomes "/api/", while one already ending in "/" is left as is.
                if (!recordUrl.endsWith("/")) recordUrl += "/"
                recordUrl += "web/youka/callCenterRecord/$endTag?token=${param}&cdr=$id"
                // A missing beginTime is passed as text through orEmpty, so the dialog never
                // receives null for the time.
                AudioPlayDialog.newInstance(
                    audioUrl = recordUrl,
                    name = item.linkName,
                    phone = item.linkNumber,
                    time = item.beginTime.orEmpty(),
                    fromLocal = false
                ).showDialog(childFragmentManager)
            }
        }
    }

    companion object {
        /**
         * 创建 Fragment
         * @param customerId 客户ID
         * @param name 客户名称
         * @param enterprise 是否企业客户
         */
        fun newInstance(customerId: String, enterprise: Boolean, name: String?): CustomerCallRecordFragment {
            // The keys written here must match the keys read by the lazy properties above.
            return CustomerCallRecordFragment().apply {
                arguments = Bundle().apply {
                    putString("CUSTOMER_ID", customerId)
                    putString("NAME", name)
                    putBoolean("ENTERPRISE", enterprise)
                }
            }
        }
    }
}
