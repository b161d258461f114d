package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.util.UserSession
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 客户列表用的 MessageParentVM：分页请求与失败时列表页收到的值 */
@RunWith(RobolectricTestRunner::class)
class MessageParentVMTest {

    private val vm by lazy { MessageParentVM() }

    @Before
    fun logIn() = runBlocking {
        TestServer.baseUrl
        val api = CacheApiClient.cacheService
        api.sendPhoneCode(mapOf("phone" to "13800000001", "channel" to "c"))
        assertEquals(1000, api.login(mapOf("account" to "13800000001", "code" to "2468", "type" to 1)).code)
    }

    /** 如 CustomerListFragment.loadData：个人客户，按页取 */
    private fun loadPage(page: Int) {
        vm.summaryData.value = null
        vm.requestCustomerPageByFilter(pageSize = 2, pageNum = page, isClueTab = false, type = 1)
        waitUntil { vm.summaryData.value != null }
    }

    @Test
    fun customerListPagesThroughTheServersRecords() {
        loadPage(1)
        val first = vm.summaryData.value!!
        assertEquals(1, first.meta.pageNum)
        assertEquals(2, first.datas.size)
        assertTrue(first.meta.total >= 3)
        assertEquals((first.meta.total + 1) / 2, first.meta.pages)

        loadPage(2)
        val second = vm.summaryData.value!!
        assertEquals(2, second.meta.pageNum)
        assertEquals(minOf(2, first.meta.total - 2), second.datas.size)
        assertTrue(second.datas.none { d -> first.datas.any { it.id == d.id } })
    }

    @Test
    fun aFailedListCallLeavesNullForTheListScreen() {
        loadPage(1)
        // 会话失效：服务端拒绝，列表页收到 null
        UserSession.loginToken = null
        vm.requestCustomerPageByFilter(pageSize = 2, pageNum = 2, isClueTab = false, type = 1)
        waitUntil { vm.summaryData.value == null }
        assertNull(vm.summaryData.value)
    }
}
