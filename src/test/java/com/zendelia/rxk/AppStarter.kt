package com.zendelia.rxk

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.zendelia.rxk.ui.other.WelcomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * 在本机起应用，不是测试（README 的启动命令）：起替身服务端（stubs/server/seed.json），在 Robolectric 里以真实的
 * BaseApp 从启动页打开应用，跟着每个被启动的界面走到停下，打印停在哪个界面，并把该界面存成 PNG
 * （-Drxk.screen=路径，默认 target/screen.png）。
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStarter {

    @Test
    fun launch() {
        println("server: " + TestServer.baseUrl)
        var activity: Activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        while (true) {
            // 启动页的跳转是投递到主线程的消息，网络回调在别的线程：等一会儿再看有没有新界面
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            val next = shadowOf(activity).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
        println("showing: " + activity.javaClass.name)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("rxk.screen") ?: "target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: " + file.absolutePath)
    }
}
