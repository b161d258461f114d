package com.zendelia.rxk.ui.public_

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import api.CacheApiClient
import auth.MenuPermissionBuilder
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.TestServer.fragments
import com.zendelia.rxk.TestServer.shown
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.UpdateDialog
import com.zendelia.rxk.ui.main.personal.setting.SettingActivity
import com.vector.update.service.DownloadService
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailsActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerEvaluateActivity
import cn.jpush.android.api.JPushInterface
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.RxkServer
import java.io.File
import java.net.URL

/** 图片选择与上传、推送点开、安装包下载，真实页面对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class MediaScreensTest {

    private val api get() = CacheApiClient.cacheService
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun logIn() = runBlocking {
        TestServer.logIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    @After
    fun closeScreens() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))

    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun rows(rv: RecyclerView?) = rv?.let { (0 until it.childCount).map(it::getChildAt) }.orEmpty()

    /** 弹窗列表里点有该文字的一行 */
    private fun pick(dialog: DialogFragment, text: String) {
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.optionRecyclerView)
        waitUntil { rows(list).any { text in texts(it) } }
        rows(list).first { text in texts(it) }.performClick()
        idle()
    }

    /** 代替用户在相册里选中一个文件：交给选择器登记的结果回调 */
    private fun choose(file: File) {
        val listener = SelectorProviders.getInstance().selectorConfig.onResultCallListener
        val media = LocalMedia.generateLocalMedia(file.absolutePath, "image/png").apply { realPath = file.absolutePath }
        listener.onResult(arrayListOf(media))
    }

    @Test
    fun evaluationAttachesAnImageUploadedToTheServerAndSavesItsUrl() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CustomerEvaluateActivity::class.java)
            .putExtra("CUSTOMER_ID", "616").putExtra("customerName", "陈四")
            .putExtra("customerPhone", "13900000616").putExtra("customerSource", "官网")
        val screen = open(CustomerEvaluateActivity::class.java, intent)
        val images = screen.findViewById<RecyclerView>(R.id.fileRecyclerView)
        waitUntil { rows(images).isNotEmpty() }
        rows(images).first().performClick()
        idle()
        pick(shown<OptionSelectDialog<*>>(screen), "选择图片")

        val bytes = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 0, 1, 2, 0xFF.toByte())
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "receipt.png").apply { writeBytes(bytes) }
        choose(file)
        waitUntil { "（1/6）" in texts(screen.window.decorView) }

        rows(screen.findViewById(R.id.typeRecyclerView)).first { "空号" in texts(it) }.performClick()
        screen.findViewById<EditText>(R.id.descEdit).setText("号码无人接听")
        idle()
        screen.findViewById<View>(R.id.saveText).performClick()
        waitUntil { screen.isFinishing }
        val url = RxkServer.lastRequest("shop_product_flow_order_customer_feedback/insert")!!.get("imagesUrl").asString
        assertTrue(url, url.startsWith(TestServer.baseUrl + "files/img/"))
        assertArrayEquals(bytes, URL(url).readBytes())
    }

    @Test
    fun updateOfferedByTheVersionCheckDownloadsTheApkFromTheServerAndAsksToInstallIt() {
        val app = RuntimeEnvironment.getApplication()
        // 系统绑定更新下载服务时交出真实 DownloadService 的 binder
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), service.onBind(null))
        val screen = open(SettingActivity::class.java, Intent(app, SettingActivity::class.java))
        waitUntil { screen.findViewById<TextView>(R.id.tv_version).text.toString() == "版本号 1.0.0" }
        screen.findViewById<View>(R.id.ll_about).performClick()
        val dialog = shown<UpdateDialog>(screen)
        dialog.requireView().findViewById<View>(R.id.tv_sure).performClick()
        var install: Intent? = null
        waitUntil {
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { if (it.action == Intent.ACTION_VIEW) install = it }
            install != null
        }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("com.zendelia.rxk.utilcode.fileprovider", install!!.data!!.authority)
        assertEquals("rxk-1.0.0.apk", install!!.data!!.lastPathSegment)
        val apk = File(app.externalCacheDir, "rxk-1.0.0.apk").readBytes()
        assertArrayEquals(URL(TestServer.baseUrl + "apk/rxk-1.0.0.apk").readBytes(), apk)
        assertEquals("安装", dialog.requireView().findViewById<TextView>(R.id.tv_sure).text.toString())
    }

    @Test
    fun aFailedApkDownloadIsReportedAndTheUpdateDialogStopsWaiting() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), service.onBind(null))
        // 安装包存不下来：下载目录里同名的位置已是一个文件夹
        val blocked = File(app.externalCacheDir, "rxk-1.0.0.apk").apply { deleteRecursively(); mkdirs() }
        try {
            val screen = open(SettingActivity::class.java, Intent(app, SettingActivity::class.java))
            waitUntil { screen.findViewById<TextView>(R.id.tv_version).text.toString() == "版本号 1.0.0" }
            screen.findViewById<View>(R.id.ll_about).performClick()
            shown<UpdateDialog>(screen).requireView().findViewById<View>(R.id.tv_sure).performClick()
            waitUntil { (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? com.zendelia.rxk.widget.dialog.CommonDialog)?.isShowing == true }
            assertTrue("下载失败" in texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView))
        } finally {
            blocked.delete()
        }
    }

    @Test
    fun openedPushNoticeOpensTheCustomerItPointsToAsNoticeFactoryRoutesIt() {
        val app = RuntimeEnvironment.getApplication()
        while (shadowOf(app).nextStartedActivity != null) Unit
        // 推送替身：用户点开一条客户通知（附加字段为消息本身）
        val notice = """{"msgId": "9002", "msgType": "110", "modelType": 20, "content": "客户孙七已分配给你"}"""
        app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.packageName)
            .setPackage(app.packageName).putExtra(JPushInterface.EXTRA_EXTRA, notice))
        var detail: Intent? = null
        waitUntil {
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { if (it.component?.className == CustomerDetailsActivity::class.java.name) detail = it }
            detail != null
        }
        assertEquals(602, detail!!.getIntExtra("CUSTOMER_ID", 0))
        assertEquals(false, detail!!.getBooleanExtra("ENTERPRISE", true))
    }

    @Test
    fun openedPushNoticeIsRefusedWithoutTheCustomerManagerPermission() {
        val app = RuntimeEnvironment.getApplication()
        while (shadowOf(app).nextStartedActivity != null) Unit
        MenuPermissionBuilder.build(null)
        try {
            app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.packageName)
                .putExtra(JPushInterface.EXTRA_EXTRA, """{"msgId": "9002", "msgType": "110", "modelType": 20}"""))
            waitUntil { TestServer.latestToast() == "您无客户管理权限，无法查看" }
            idle()
            assertEquals(null, shadowOf(app).nextStartedActivity)
        } finally {
            runBlocking { MenuPermissionBuilder.build(api.getOrganMenuList(11).data) }
        }
    }
}
