/*
 * Shows a customer's offline statement as an HTML preview in a WebView. When the fragment first
 * becomes visible it requests the customer's apply info. The id in that record is then used to
 * request the preview HTML, which arrives on messageText and is loaded into the WebView.
 * Everything passes through this fragment's own FieldViewModel, and the scene type picks the
 * person or enterprise variant.
 */
package com.zendelia.rxk.ui.main.work.customer.offline

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import androidx.lifecycle.ViewModelProvider
import app.config.TableFieldConfig
import app.util.parseIntOrDefault
import app.util.toStringOrDefault
import com.zendelia.rxk.R
import com.zendelia.rxk.base.LazyLoadFragment
import com.zendelia.rxk.databinding.FragmentCustomerOfflineStatementBinding
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.util.FragmentBindingDelegate

/**
 * 客户线下办理 — 报告预览（WebView）
 *
 * 首次可见时请求客户申请信息，取得记录 id 后请求 HTML 预览内容并在 WebView 中显示。
 */
class CustomerOfflineFragment : LazyLoadFragment<FieldViewModel>() {

    val viewCache = mutableMapOf<Int, View>()

    companion object {
        private const val ARG_CUSTOMER_ID = "CUSTOMER_ID"
        private const val ARG_ENTERPRISE = "ENTERPRISE"

        fun newInstance(customerId: Int, enterprise: Boolean): CustomerOfflineFragment {
            return CustomerOfflineFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_CUSTOMER_ID, customerId)
                    putBoolean(ARG_ENTERPRISE, enterprise)
                }
            }
        }
    }

    /**
     * Set from the arguments in initViews; -1 means no argument was supplied.
     */
    private var customerId = -1
    private var enterprise = false

    /**
     * Evaluated once on first use, after which later changes to enterprise have no effect; it is
     * first read when detailData arrives.
     */
    private val sceneType by lazy {
        if (enterprise) TableFieldConfig.TableType.SELF_SERVICE_ENTERPRISE.code
        else TableFieldConfig.TableType.SELF_SERVICE_PERSON.code
    }

    private val mBinding by FragmentBindingDelegate {
        FragmentCustomerOfflineStatementBinding.bind(requireView())
    }

    override fun getLayoutId() = R.layout.fragment_customer_offline_statement

    /** 懒加载：首次可见时请求客户申请信息 */
    override fun onFirstVisible() {
        super.onFirstVisible()
        viewModel.loadCustomerApplyInfo(customerId, enterprise)
    }

    override fun onViewModelReady() {

        // A null HTML value loads an empty page, clearing any earlier preview; the null base URL
        // means relative links in the HTML are not resolved against any host.
        viewModel.messageText.observe(this) { html ->
            mBinding.webView.loadDataWithBaseURL(null, html ?: "", "text/html", "utf-8", null)
        }

        // 获取到基本数据后用 id 获取 HTML 预览内容
        viewModel.detailData.observe(this) { data ->
            data?.let {
                // The id may arrive as any type, so it is turned into a string and parsed as an
                // integer.
                val recordId = it["id"].toStringOrDefault().parseIntOrDefault()
                // Only a positive id sends the preview request; any other value is ignored, and
                // the WebView keeps its current content.
                if (recordId > 0) viewModel.previewHtml(recordId, sceneType)
            }

        }
    }

    override fun createViewModel(): FieldViewModel =
        ViewModelProvider(this)[FieldViewModel::class.java]

    override fun initViews() {
        // Must run while the view exists, because mBinding calls requireView().
        setupWebView()
        arguments?.let {
            customerId = it.getInt(ARG_CUSTOMER_ID, -1)
            enterprise = it.getBoolean(ARG_ENTERPRISE, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /** 清空视图缓存 */
    override fun clearViews() {
        viewCache.clear()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        mBinding.webView.settings.apply {
            javaScriptEnabled = true
            // Skips the WebView cache, so every preview reflects the current server data.
            cacheMode = WebSettings.LOAD_NO_CACHE
            // Together with overview mode, scales wide HTML pages down to fit the screen width.
            useWideViewPort = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            loadWithOverviewMode = true
            loadsImagesAutomatically = true
            // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            setAppCacheEnabled(false)
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        mBinding.webView.webChromeClient = StatementChromeClient()
    }

    /**
     * Declares no overrides, so it keeps WebChromeClient's default behaviour.
     */
    private class StatementChromeClient : WebChromeClient()

}
