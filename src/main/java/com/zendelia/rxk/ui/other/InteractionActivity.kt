/*
 * Hosts a WebView that loads the "url" extra and shows the "title" extra. Once each page finishes
 * loading, the title is replaced with the page's own title. Navigation inside the page is
 * intercepted: links that isAppScheme accepts become an Intent handed to another app, and all
 * others load in the same WebView. A progress bar follows load progress, back steps through the
 * WebView history before leaving the screen, and onDestroy tears the WebView down.
 */
package com.zendelia.rxk.ui.other

import android.annotation.SuppressLint
import android.content.Intent
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseActivity
import com.zendelia.rxk.util.Logger

class InteractionActivity : BaseActivity() {

	/**
	 * Returns true only when the url contains "platformapi/startApp". The "web-other" branch
	 * returns false just like the fall-through, so every other url yields false.
	 */
	fun isAppScheme(url: String): Boolean {
		if (url.contains("platformapi/startApp")) {
			return true
		} else if (url.contains("web-other")) {
			return false
		}
		return false
	}

	@SuppressLint("SetJavaScriptEnabled")
	override fun initView(contentView: View) {
		BarUtils.setStatusBarColor(
			this, ContextCompat.getColor(
				this, com.lljjcoder.style.citypickerview.R.color.white
			)
		)
		val modeTitle = intent.getStringExtra("title")
		val modelUrl = intent.getStringExtra("url")
		Logger.logDebug("loading url" + modelUrl)
		// A missing or blank title leaves the layout's text in place until onPageFinished sets the
		// page title.
		if (!modeTitle.isNullOrBlank())
			findViewById<AppCompatTextView>(R.id.tv_title).text = modeTitle

		findViewById<WebView>(R.id.webView).settings.apply {
			domStorageEnabled = true
			// 1024 * 1024 * 8 gives 8,388,608 bytes, i.e. 8 MiB.
			setAppCacheMaxSize((1024 * 1024 * 8).toLong())  //设置缓存大小
			allowFileAccess = false
			setAppCacheEnabled(true)

			findViewById<WebView>(R.id.webView).apply {
				isHorizontalScrollBarEnabled = false
				isVerticalScrollBarEnabled = false
			}

			mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
			blockNetworkImage = false

			defaultTextEncodingName = "utf-8"//设置编码格式
			javaScriptEnabled = true
			javaScriptCanOpenWindowsAutomatically = true
			setSupportZoom(true)
			useWideViewPort = true
			loadWithOverviewMode = true
		}
		findViewById<WebView>(R.id.webView).webViewClient = InteractionWebViewClient()
		findViewById<WebView>(R.id.webView).webChromeClient = InteractionWebChromeClient()
		// With no url extra nothing is loaded and the WebView stays blank.
		if (modelUrl != null)
			findViewById<WebView>(R.id.webView).loadUrl(modelUrl)
	}

	override fun onBackPressed() {
		if (findViewById<WebView>(R.id.webView).canGoBack()) {
			findViewById<WebView>(R.id.webView).goBack()
		} else {
			super.onBackPressed()
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// Loading is stopped and JavaScript turned off before the history is cleared and children
		// are removed; destroy comes last because the WebView must not be used after it.
		findViewById<WebView>(R.id.webView).apply {
			stopLoading()
			settings.javaScriptEnabled = false
			clearHistory()
			removeAllViews()
			destroy()
		}
	}

	override fun useLightStatusBar() = true

	inner class InteractionWebViewClient : WebViewClient() {
		override fun onPageFinished(view: WebView, url: String) {
			super.onPageFinished(view, url)
			// Each finished page, including pages reached through in-page links, overwrites the
			// title taken from the intent.
			findViewById<AppCompatTextView>(R.id.tv_title).text = view.title
		}

		override fun onReceivedSslError(
			view: WebView,
			handler: SslErrorHandler,
			error: SslError
		) {
			// The default implementation cancels the load on certificate errors
			super.onReceivedSslError(view, handler, error)
		}

		override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
			if (isAppScheme(url)) {
				try {
					// The url is parsed as an intent: URI. Adding BROWSABLE and clearing component
					// and selector leave the system to pick a matching activity rather than an
					// explicit target. Any exception, such as bad syntax or no matching app, is
					// dropped and the page stays where it is.
					val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
					intent.addCategory(Intent.CATEGORY_BROWSABLE)
					intent.component = null
					intent.selector = null
					startActivity(intent)
				} catch (_: Exception) {
				}
			} else {
				view.loadUrl(url)
			}
			// Returning true for every url means the WebView never navigates on its own; ordinary
			// links load only through the loadUrl call above.
			return true
		}
	}

	inner class InteractionWebChromeClient : WebChromeClient() {
		override fun onProgressChanged(view: WebView, newProgress: Int) {
			// At 100 the bar is hidden; any lower value shows it again and updates its progress,
			// so a new navigation brings it back.
			if (newProgress == 100) {
				findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
			} else {
				findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
				findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
			}
			super.onProgressChanged(view, newProgress)
		}
	}

	override fun getLayoutId() = R.layout.activity_interaction

}
