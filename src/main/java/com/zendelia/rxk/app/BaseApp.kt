package com.zendelia.rxk.app

import android.content.Context
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.zendelia.rxk.R
import com.zendelia.rxk.dialog.float_window.FloatWindowManager
import com.zendelia.rxk.util.MetaDataHelper
import com.zendelia.rxk.util.ToastHelper
import kotlin.properties.Delegates
import startup.AppInitializer

/**
 * app入口类
 */
class BaseApp : AbstractApplication() {


    companion object {

        private var startTime: Long = 0

        var context: Context by Delegates.notNull()

        /** 调用方也以 BaseApp.instance / BaseApp.getContext() 取应用 Context */
        val instance: Context get() = context
        @JvmName("requireContext")
        fun getContext(): Context = context

        var isForeground: Boolean = false

        var isAgreed: Boolean = false
    }

    /**
     * This runs when the Application object is constructed, before onCreate, so the default header
     * and footer creators exist before any SmartRefreshLayout is inflated.
     */
    init { // 设置全局的下拉刷新头部和加载更多尾部

        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            createHeader(
                context,
                layout
            )
        }

        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            createFooter(
                context,
                layout
            )
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Assigned first because reading a Delegates.notNull property before assignment throws
        // IllegalStateException.
        context = applicationContext
        // Recorded when onCreate runs and kept in the companion object, so it holds for the whole
        // process.
        startTime = System.currentTimeMillis()

        ToastHelper.setCancelPrevious(true)

        //初始化MMKV
        MMKV.initialize(this)

        // MMKV is initialized above before this point, because MMKV throws if an instance is
        // opened before initialize.
        AppInitializer.init(this)

        initUmeng(this, MetaDataHelper.getUmengChannel())

        FloatWindowManager.init(this)
    }

    /**
     * 友盟预初始化
     * @param context
     * @param channel 渠道
     */
    private fun initUmeng(context: Context, channel: String) {
        // Only preInit is called here. Log output is disabled and page collection is set to
        // automatic.
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", channel)
        UMConfigure.setLogEnabled(false)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    /**
     * 头部设置的方法
     * @param context
     * @param layout
     * @return
     */
    private fun createHeader(context: Context, layout: RefreshLayout): RefreshHeader {
        //全局设置主题颜色
        layout.setPrimaryColorsId(R.color.bg_index, android.R.color.white)
        return ClassicsHeader(context).setTextSizeTime(10F).setTextSizeTitle(12F).setDrawableSize(22F)
    }

    private fun createFooter(context: Context, layout: RefreshLayout): RefreshFooter {
        //指定为经典Footer
        layout.setPrimaryColorsId(R.color.bg_index, android.R.color.white)

        return ClassicsFooter(context).setTextSizeTitle(12F).setDrawableSize(22F)
    }


}
