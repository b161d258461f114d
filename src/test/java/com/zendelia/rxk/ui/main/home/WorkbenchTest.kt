package com.zendelia.rxk.ui.main.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.CacheApiClient
import auth.MenuPermissionBuilder
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.ui.main.work.BusinessManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.customer.CustomerListFragment
import com.zendelia.rxk.widget.FilterView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.RxkServer

@RunWith(RobolectricTestRunner::class)
class WorkbenchTest {
    private val api get() = CacheApiClient.cacheService

    @Before
    fun logIn() = runBlocking {
        TestServer.baseUrl
        api.sendPhoneCode(mapOf("phone" to "13800000001", "channel" to "c"))
        assertEquals(1000, api.login(mapOf("account" to "13800000001", "code" to "2468", "type" to 1)).code)
        MenuPermissionBuilder.build(api.getOrganMenuList(11).data)
    }

    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
    private fun idle() { repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }

    @Test
    fun explore() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity::class.java)
            .putExtra("businessType", CustomerType.CUSTOMER).putExtra("index", 0)
        val screen = Robolectric.buildActivity(BusinessManageActivity::class.java, intent).setup().get()
        idle()
        val frag = screen.supportFragmentManager.fragments.filterIsInstance<CustomerListFragment>().first()
        val fv = frag.requireView().findViewById<FilterView>(R.id.filterView)
        println("FILTERBAR " + texts(fv))
        println("REQ " + RxkServer.lastRequest("shop_product_flow_order/selectOrgOrdersList"))
        fv.getChildAt(0).performClick(); idle()
        println("FRAGS " + frag.childFragmentManager.fragments.map { it.javaClass.simpleName + ":" + texts(it.view) })
        println("DIALOGFRAGS " + frag.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.map { it.javaClass.simpleName + ":" + texts(it.view) })
        println("TOASTS " + shadowOf(RuntimeEnvironment.getApplication()).shownToasts.map { texts(it.view) })
    }
}
