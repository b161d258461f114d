package com.zendelia.rxk.table

import androidx.lifecycle.MutableLiveData
import com.zendelia.rxk.base.BaseViewModel
import com.customer.entity.ApiResponse
import com.customer.entity.EvokeSetting
import api.CacheApiClient
import app.data.FieldDefinition
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class FieldViewModel : BaseViewModel() {

    //是否启用SIM卡进行呼出
    private val enabled = MutableLiveData<Boolean>()

    fun getEnabled() = enabled

    fun checkSimEnable(params: Map<String, Any>) {
        launch {
            val res = requestApi { CacheApiClient.getCacheService().queryAppLocalDialSwitch(params) }
            if (res.isSuccess) {
                // A null or false data value gives false, so observers never receive null; a
                // failed request leaves the last value in place.
                enabled.value = res.data == true
            }
        }
    }


    private val pageColumnLiveData = MutableLiveData<ArrayList<FieldDefinition>?>()

    //获取列表字段
    fun pageColumnList(params: Map<String, Any>) {
        launch {
            requestApi {
                CacheApiClient.getCacheService().queryColumnList(params)
            }.also {
                if (it.isSuccess) {
                    pageColumnLiveData.value = it.data
                } else {
                    // Posting null on failure lets observers tell a failed load apart from a real
                    // list.
                    pageColumnLiveData.value = null
                    toast(it.errorMessage)
                }
            }
        }
    }


    fun getPageColumnLiveData() = pageColumnLiveData


    val recordPathSaved = MutableLiveData<Boolean>()

    /**
     * saas新增退款方法
     */
    fun operationEnterpriseBackPay(addEdit: Boolean, params: Map<String, Any>) {
        launch {
            // True means update an existing record and false means add a new one.
            val res = if (addEdit) {
                requestApi { CacheApiClient.getCacheService().updateSaasEnterpriseCollection(params) }
            } else {
                requestApi { CacheApiClient.getCacheService().addSaasEnterpriseCollection(params) }
            }
            // Only success posts a value, and that value is always true.
            if (res.isSuccess) {
                //保存成功
                recordPathSaved.value = true
            }
        }
    }


    fun setCallEvokeWithPc(params: Map<String, Any>, onResponse: (EvokeSetting) -> Unit) {
        launch {
            val res = requestApi { CacheApiClient.getCacheService().setPcEvokeMobile(params) }
            // onResponse runs only on success; a failure shows a toast instead.
            if (res.isSuccess) {
                onResponse(res.data)
            } else {
                toast(res.errorMessage)
            }
        }
    }

    // 默认拨打方式 API
    fun setDefaultCallTypeAndSipLine(
        callType: Int, callTypeParams: Map<String, Any>, lineParams: Map<String, Any>
    ) {
        launch {
            val callTypeAsync: Deferred<ApiResponse<Any>> = async {
                requestApi(true) { CacheApiClient.getCacheService().queryOrUpdateCallType(callTypeParams) }
            }
            // With callType 2 both requests run at the same time, and enabled becomes true only if
            // both succeed; a failure in either one gives false.
            if (callType == 2) {
                val lineAsync: Deferred<ApiResponse<Any>> = async {
                    requestApi(false) { CacheApiClient.getCacheService().setDefaultSipLine(lineParams) }
                }
                val apiResponse1 = callTypeAsync.await()
                val apiResponse2 = lineAsync.await()
                enabled.value = apiResponse1.isSuccess && apiResponse2.isSuccess
                return@launch
            }
            // For any other callType only the call-type request decides the result, and no line
            // request is sent.
            val apiResponse1 = callTypeAsync.await()
            enabled.value = apiResponse1.isSuccess
        }
    }
}
