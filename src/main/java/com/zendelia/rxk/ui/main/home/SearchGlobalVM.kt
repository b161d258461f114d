/*
 * Backs the global search screen, which first shows a short preview of eight sections and then
 * pages through one section at a time. requestGlobalSearch runs eight section searches and
 * publishes them together on searchResult. searchCluePage and requestSingleSearch load a single
 * section page, chosen by a type from 1 to 8, into clueResults. hasPermissionViewCustomer turns
 * the same kind of local type into a server code and checks access. It sends (type, id) to
 * permissionTarget only when access is granted, and shows a toast otherwise.
 */
package com.zendelia.rxk.ui.main.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zendelia.rxk.base.BaseViewModel
import com.customer.entity.PageBean
import kotlinx.coroutines.launch
import api.CacheApiClient
import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.CustomerSearchBean
import com.zendelia.rxk.util.SafeMutableLiveData
import kotlinx.coroutines.async

class SearchGlobalVM : BaseViewModel() {

    // 存储单项搜索结果数据
    val clueResults = SafeMutableLiveData<PageBean<CustomerSearchBean>>()

    /**
     * A type outside 1..8 gives a null result, and a result without data gives null as well. In
     * both cases null is written to clueResults.
     */
    fun requestSingleSearch(type : Int,params : MutableMap<String, Any>){
        // The work runs in viewModelScope, so a search still in flight is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch {
            val result = when (type) {
                1 -> {
                    SingleSearchResult1(params)
                }

                2 -> {
                    SingleSearchResult2(params)
                }

                3 -> {
                    SingleSearchResult3(params)
                }

                4 -> {
                    SingleSearchResult4(params)
                }

                5 -> {
                    SingleSearchResult5(params)
                }

                6 -> {
                    SingleSearchResult6(params)
                }

                7 -> {
                    SingleSearchResult7(params)
                }

                8 -> {
                    SingleSearchResult8(params)
                }

                else -> null
            }
            clueResults.value = result?.data
        }
    }


    /**
     * This receives one combined HomeLiveDataHolder for each requestGlobalSearch call, never a
     * partial one.
     */
    val searchResult = SafeMutableLiveData<HomeLiveDataHolder>()

    /**
     * This is written only when the server answers true, so observers can open the record directly
     * from the pair.
     */
    val permissionTarget = SafeMutableLiveData<Pair<Int, Int>>()

    /**
     * For example, localType 3 is sent as type 9. An unknown type is still sent, as 0.
     */
    fun hasPermissionViewCustomer(localType: Int, shopOrderId: Int) {
        val params = mutableMapOf<String, Any>()
        // Permission type code the server expects for the given type
        val sType = when (localType) {
            1 -> 1
            2 -> 6
            3 -> 9
            4 -> 12
            5 -> 34
            6 -> 35
            7 -> 44
            8 -> 45
            else -> 0
        }
        params["type"] = sType
        params["shopOrderId"] = shopOrderId
        launchOnUI {
            val result = request { CacheApiClient.instance.getCacheService().canViewOrder(params) }
            // A failed request changes nothing here: permissionTarget keeps its old value and this
            // method shows no toast.
            if (result.isSuccess) {
                // A successful reply with null data counts as a denial and takes the toast branch.
                if (result.data == true) {
                    permissionTarget.value = localType to shopOrderId
                } else {
                    ToastUtils.showShort("暂无访问权限")
                }

            }
        }
    }

    /**
     * Each section is asked only for page 1 with three rows, which is enough for a preview.
     */
    fun requestGlobalSearch(keyStr: String) {
        val params = mutableMapOf<String, Any>()
        params["keyStr"] = keyStr
        params["pageNum"] = 1
        params["pageSize"] = 3
        launchOnUI {
            // All searches run in parallel; the results are published together
            val response1 = async { request(false) { CacheApiClient.instance.getCacheService().searchOrderInfoByPt(params) } }
            val response2 = async { request(false) { CacheApiClient.instance.getCacheService().searchOrderInfoByQy(params) } }

            val response3 = async { request(false) { CacheApiClient.instance.getCacheService().searchOrderInfoByPtGh(params) } }
            val response4 = async { request(false) { CacheApiClient.instance.getCacheService().searchOrderInfoByQyGh(params) } }

            val commonClueResult = async { request(false) { CacheApiClient.instance.getCacheService().searchOrderInfoByPtClue(params) } }
            val response6 = async { request(false) { CacheApiClient.instance.getCacheService().searchOrderInfoByQyClue(params) } }

            val commonClueDelResult = async { request(false) { CacheApiClient.instance.getCacheService().searchOrderInfoByPtClueRecycle(params) } }
            val response8 = async { request(false) { CacheApiClient.instance.getCacheService().searchOrderInfoByQyClueRecycle(params) } }

            // The awaits run in order, so the holder is built only once the slowest search has
            // finished. A section with no data gets null in its slot.
            searchResult.value = HomeLiveDataHolder(
                firstSource = response1.await().data,
                secondSource = response2.await().data,
                thirdSource = response3.await().data,
                fourthSource = response4.await().data,
                fifthSource = commonClueResult.await().data,
                sixthSource = response6.await().data,
                seventhSource = commonClueDelResult.await().data,
                eighthSource = response8.await().data
            )
        }
    }

    /**
     * Pages here are 20 rows, unlike the three-row preview. pageNum 2 asks the server for the
     * second block of 20.
     */
    fun searchCluePage(type: Int, pageNum: Int, keyStr: String) {
        val params = mutableMapOf<String, Any>()
        params["keyStr"] = keyStr
        params["pageNum"] = pageNum
        params["pageSize"] = 20
        // The type picks the same per-section search as requestSingleSearch, which publishes the data as it is.
        requestSingleSearch(type, params)
    }

}
