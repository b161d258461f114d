package com.zendelia.rxk.ui.main.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zendelia.rxk.base.BaseViewModel
import com.customer.entity.PageBean
import kotlinx.coroutines.launch

class SearchGlobalVM : BaseViewModel() {

    // 存储单项搜索结果数据
    val clueResults = MutableLiveData<PageBean?>()

    /**
     * Types 1 to 8 each pick their own search request. Any other type posts null, which clears the
     * previous results.
     */
    fun requestSingleSearch(type : Int,params : MutableMap<String, Any?>){
        // The request is tied to viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            val result = when (type) {
                1 -> {
                    safeApiCall { SingleSearchResult1(params) }
                }

                2 -> {
                    safeApiCall { SingleSearchResult2(params) }
                }

                3 -> {
                    safeApiCall { SingleSearchResult3(params) }
                }

                4 -> {
                    safeApiCall { SingleSearchResult4(params) }
                }

                5 -> {
                    safeApiCall { SingleSearchResult5(params) }
                }

                6 -> {
                    safeApiCall { SingleSearchResult6(params) }
                }

                7 -> {
                    safeApiCall { SingleSearchResult7(params) }
                }

                8 -> {
                    safeApiCall { SingleSearchResult8(params) }
                }

                else -> null
            }
            // A null result or null data is posted too, so observers must handle null.
            clueResults.value = result?.data
        }
    }


}
