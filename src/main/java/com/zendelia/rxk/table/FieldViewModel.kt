package com.zendelia.rxk.table

import api.CacheApiClient
import app.config.TableFieldConfig.PageType
import com.customer.entity.CallerRecord
import com.customer.entity.Contact
import com.customer.entity.ParamsHolder
import com.customer.entity.ResponseBean
import com.zendelia.rxk.base.BaseViewModel

class FieldViewModel : BaseViewModel() {
    private object IgnoredStringConsumer : Function1<String, Unit> {
        override fun invoke(it: String) = Unit
    }

    private object IgnoredStringConsumer2 : Function1<String, Unit> {
        override fun invoke(it: String) = Unit
    }

    class TableParamByTypeResult(private val params: Map<String, Any?>) {
        suspend operator fun invoke(): ResponseBean<ArrayList<HashMap<String, Any?>>> =
            CacheApiClient.instance.cacheService.listColumnConfigByType(params)
    }

    /**
     * Inner so that it can call the view model's requestData and write its searchParams.
     */
    inner class RequestIntoDetails(
        private val enterprise: Boolean,
        private val loading: Boolean,
        private val id: Int,
    ) {
        /**
         * This id shadows the outer one; invoke always passes the outer id in, and both lookups
         * use the BUSINESS_INFO page type.
         */
        inner class IntoDetailsResult(private val id: Int) {
            suspend operator fun invoke(): ResponseBean<HashMap<String, Any?>> =
                CacheApiClient.instance.cacheService.getSaasIntoById(id, PageType.BUSINESS_INFO.code)
        }

        inner class BusinessInfoResult(private val id: Int) {
            suspend operator fun invoke(): ResponseBean<ParamsHolder> =
                CacheApiClient.instance.cacheService.getIntoInfoById(id, PageType.BUSINESS_INFO.code)
        }

        /**
         * Only a successful response with non-null data updates searchParams; on failure or null
         * data the previous value stays as it was.
         */
        suspend operator fun invoke() {
            if (enterprise.not()) {
                // 个体
                val result = requestData(loading) { IntoDetailsResult(id)() }
                if (result.isSuccess()) {
                    result.data?.let { searchParams.value = it }
                }
            } else {
                // 企业
                val result = requestData(loading) { BusinessInfoResult(id)() }
                if (result.isSuccess()) {
                    // The enterprise response wraps the fields, so only its `into` part is stored,
                    // while the individual branch stores the whole map.
                    result.data?.let { searchParams.value = it.into }
                }
            }
        }
    }

    class FlowTableValueResult(private val params: Map<String, Any?>) {
        suspend operator fun invoke(): ResponseBean<HashMap<String, Any?>> =
            CacheApiClient.instance.cacheService.getProcessObjectDetail(params)
    }

    class SerialNumberResult(private val tableType: Int) {
        suspend operator fun invoke(): ResponseBean<String> =
            CacheApiClient.instance.cacheService.getSerialNumber(tableType)
    }

    /**
     * The request always sends an empty, newly made map.
     */
    class CheckSimNumberResult {
        suspend operator fun invoke(): ResponseBean<CallerRecord> =
            CacheApiClient.instance.cacheService.queryDialNum(mutableMapOf())
    }

    class PersonListResult(private val params: Map<String, Any?>) {
        suspend operator fun invoke(): ResponseBean<List<Contact>> =
            CacheApiClient.instance.cacheService.listOrgUserInfos(params)
    }

    class CustomerApplyInfoResult(private val enterprise: Boolean, private val params: Map<String, Any?>) {
        /**
         * The return type is inferred from whichever of the two calls the enterprise flag selects.
         */
        suspend operator fun invoke() = if (enterprise) CacheApiClient.instance.cacheService.getEnterpriseOfflineBusinessByOrderId(params)
        else CacheApiClient.instance.cacheService.getOfflineBusinessByOrderId(params)
    }

    class JudgeOrderPhoneResult(private val params: Map<String, Any?>) {
        suspend operator fun invoke(): ResponseBean<Any?> =
            CacheApiClient.instance.cacheService.judgeOrderPhone(params)
    }

    class EnterpriseCustomerDetailResult(private val ignoreDeleted: Boolean, private val params: Map<String, Any?>) {
        suspend operator fun invoke(): ResponseBean<HashMap<String, Any?>> {
            // ignoreDeleted chooses the endpoint: true calls getEnterpriseById, false calls the
            // business-center lookup with the same params.
            if (ignoreDeleted) {
                return CacheApiClient.instance.cacheService.getEnterpriseById(params)
            } else {
                return CacheApiClient.instance.cacheService.getEnterpriseByIdForBusinessCenter(params)
            }
        }
    }
}
