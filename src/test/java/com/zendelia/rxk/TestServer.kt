package com.zendelia.rxk

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import api.CacheApiClient
import auth.MenuPermissionBuilder
import com.zendelia.rxk.dialog.TableSearchDialog
import com.zendelia.rxk.widget.SearchEditView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.RxkServer

/**
 * The stand-in server, started once for the test run; the app's base URL (a setting of ApiConfig) points at it.
 * The app keeps one Retrofit for its first base URL, so every test talks to this one server.
 */
object TestServer {
    private val started: String by lazy {
        RxkServer.start("stubs/server/seed.json", 0).also { System.setProperty("rxk.baseUrl", it) }
    }

    /**
     * Every test reads this before it logs in. Screens that earlier tests left open may still have requests in flight;
     * their answers run here first, so that a late "not logged in" answer (which ends the app's session) cannot end
     * the session this test is about to open.
     */
    val baseUrl: String
        get() = started.also {
            repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        }

    /** Logs the seed's demo user in by SMS code through the API and builds the permission table from its role's menus, as the login screen does. */
    fun logIn(): Unit = runBlocking {
        baseUrl
        val api = CacheApiClient.cacheService
        api.sendPhoneCode(mapOf("phone" to "13800000001", "channel" to "c"))
        assertEquals(1000, api.login(mapOf("account" to "13800000001", "code" to "2468", "type" to 1)).code)
        MenuPermissionBuilder.build(api.getOrganMenuList(11).data)
    }

    /** Runs the main looper until the condition holds (network calls finish on their own threads meanwhile), for up to a minute of clock time. */
    fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(15)
        }
        throw AssertionError("condition not met in time")
    }

    /** Waits until the app's OkHttp clients have no queued or running call (a closed main screen's last batch). */
    fun awaitRequestsDone() {
        val cache = api.BaseApiClient::class.java.getDeclaredField("serviceCache").apply { isAccessible = true }
            .get(api.CacheApiClient.instance) as Map<*, *>
        val clients = cache.values.map { (it as retrofit2.Retrofit).callFactory() as okhttp3.OkHttpClient }
        // quiet at two checks in a row: an answer that came in just before the first may still send the next request
        var quiet = 0
        waitUntil { if (clients.all { it.dispatcher.runningCallsCount() == 0 && it.dispatcher.queuedCallsCount() == 0 }) quiet++ else quiet = 0; quiet == 2 }
    }

    /** The latest toast's text, made from text or shown through a view of its own (utilcode's ToastUtils). */
    fun latestToast(): String? =
        ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() } ?: ShadowToast.getLatestToast()?.let { textOf(it.view) }

    /** Whether this test has shown that toast (a later toast from another screen does not hide it). */
    fun toasted(text: String): Boolean =
        ShadowToast.showedToast(text) || shadowOf(RuntimeEnvironment.getApplication()).shownToasts.any { textOf(it.view) == text }


    /** The screen's fragments, with those of their children */
    fun fragments(activity: FragmentActivity): List<Fragment> {
        fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all(activity.supportFragmentManager.fragments)
    }

    /** The last fragment of that type whose view is up, once there is one */
    inline fun <reified T : Fragment> shown(activity: FragmentActivity): T {
        waitUntil { fragments(activity).any { it is T && it.view != null } }
        return fragments(activity).last { it is T && it.view != null } as T
    }

    /** In the quote field's search dialog (TableSearchDialog, open on the screen): searches for the name and taps the row it begins (an appointment's row adds the masked phone) */
    fun pickInSearch(screen: FragmentActivity, name: String) {
        // 搜索框打开时先按空关键字查一次：等它回来，免得它的结果盖掉搜索的
        awaitRequestsDone()
        val search = screen.supportFragmentManager.fragments.filterIsInstance<TableSearchDialog>().single()
        val found = search.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        search.requireView().findViewById<SearchEditView>(R.id.inputText).searchEdit!!.apply {
            setText(name)
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        fun row() = (0 until found.childCount).map(found::getChildAt).firstOrNull { row -> textsOf(row).any { it.startsWith(name) } }
        waitUntil { row() != null }
        row()!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun textsOf(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { textsOf(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun textOf(v: View?): String? = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { textOf(v.getChildAt(it)) }
        else -> null
    }
}
