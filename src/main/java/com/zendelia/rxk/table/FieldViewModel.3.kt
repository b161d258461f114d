package com.zendelia.rxk.table

import android.os.Build
import androidx.lifecycle.MutableLiveData
import app.util.orDefault
import app.util.orEmpty
import com.customer.entity.CallEventType
import com.customer.entity.CallRateLimit
import com.customer.entity.ResponseBean
import com.customer.entity.SimCardConfig
import com.customer.entity.SimInfo
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.util.CallDataStore
import com.zendelia.rxk.util.CallLimitChecker
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.PhoneCallUtils
import com.zendelia.rxk.util.SafeMutableLiveData
import api.CacheApiClient
import app.data.FieldDefinition
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class FieldViewModel : BaseViewModel() {
    private val columnResult = SafeMutableLiveData<Pair<CallEventType, String>>()
    private val columnResultDisplay = MutableLiveData<Pair<CallEventType, String>>()

    private suspend fun CheckSimPhoneNumberCoroutine(simList: List<SimInfo>, index: Int) {
        val result = try {
            val config = CallDataStore.getSimCardCallConfig()
            when (simList.size) {
                // With one SIM its own slot index is used and the passed index is ignored; a
                // missing slot gives 0.
                1 -> checkAndFixSimNumber(simList.firstOrNull()?.mSimSlotIndex ?: 0, config, false)
                2 -> checkAndFixSimNumber(index, config, false)
                else -> CallEventType.CALL_SYSTEM to ""
            }
        } catch (e: Exception) {
            // Any exception collapses to a fixed ERROR message.
            CallEventType.ERROR to "呼叫失败"
        }
        columnResultDisplay.value = result
    }

    private suspend fun PageTitleColumnCoroutine(params: MutableMap<String, Any?>): ResponseBean<List<FieldDefinition>> {
        return CacheApiClient.instance.getCacheService().listTitleColumns(params)
    }

    private suspend fun PreviewHtmlCoroutine(params: MutableMap<String, Any?>): ResponseBean<String> {
        return CacheApiClient.instance.getCacheService().previewTablePrintHtml(params)
    }

    private suspend fun ColumnConfigResultCoroutine(params: MutableMap<String, Any?>): ResponseBean<*> {
        return CacheApiClient.instance.getCacheService().validateColumnConfig(params)
    }

    private suspend fun SimLimitResultCoroutine(): ResponseBean<SimCardConfig> {
        return CacheApiClient.instance.getCacheService().getCallCenterConfigDetail(mutableMapOf())
    }

    private suspend fun ColumnConfigValidatorCoroutine(
        editDataId: String,
        columnId: String,
        value: String,
        resultCallback: (String?) -> Unit
    ) {
        val map = mutableMapOf<String, Any?>()
        map["editDataId"] = editDataId.orEmpty()
        map["columnId"] = columnId
        map["value"] = value
        val result = safeAsCall(
            false,
            request = { ColumnConfigResultCoroutine(map) }
        )
        // data == true means the value already exists, so a successful call still reports a
        // duplicate.
        if (result.isSuccess && result.data == true) {
            resultCallback?.invoke("该数据已存在")
        } else {
            // Success with any other data yields null, meaning the value is accepted.
            val failureMessage = if (result.isSuccess) {
                null
            } else {
                result.msg?.orDefault("该数据已存在")
            }
            resultCallback?.invoke(failureMessage)
        }
    }

    private suspend fun CheckSimLimitCoroutine() = safeAsCall(request = { SimLimitResultCoroutine() })

    private suspend fun CheckSimSwitchStatusCoroutine(
        hasPermission: Boolean,
        phone: String
    ) {
        val list = mutableListOf<SimInfo>()
        if (hasPermission) {
            PhoneCallUtils.getSimInfoList()?.let { list.addAll(it) }
        }
        // Non-VIP users always get SWITCH, even though the SIM list was already read.
        if (!CallPermissions.instance.isVipUser()) {
            columnResult.value = CallEventType.SWITCH to ""
            return
        }
        // An empty list (also the case without permission) asks for authorization only on a
        // "xiaomi" device; other makers fall through.
        if (list.size == 0 && Build.MANUFACTURER.lowercase() == "xiaomi") {
            columnResult.value = CallEventType.AUTHORIZATION to ""
            return
        }
        val config = CallDataStore.getSimCardCallConfig()
        val callEnabled = CallPermissions.instance.isCallEnabled()
        if (config.autoSwitchSim && list.size == 2 && callEnabled) {
            // Both SIM numbers must be exactly 11 characters before auto-switching; either failing
            // gives the same message.
            if (config.simCard1Number.isNullOrEmpty() || config.simCard1Number.length != 11) {
                columnResult.value = CallEventType.ERROR to "请设置默认拨号号码"
                return
            }
            if (config.simCard2Number.isNullOrEmpty() || config.simCard2Number.length != 11) {
                columnResult.value = CallEventType.ERROR to "请设置默认拨号号码"
                return
            }
            // The async is awaited at once, so the limit request runs before continuing.
            val limitResult = coroutineScope {
                async { CheckSimLimitCoroutine() }.await()
            }
            // Missing limit data falls back to an all-zero CallRateLimit, which still goes through
            // the isOk check; a failure reports the server message or a default.
            var simCallLimitBean = limitResult.data?.simCallLimitBean ?: CallRateLimit(0, 0, 0)
            if (!simCallLimitBean.isOk) {
                columnResult.value = CallEventType.ERROR to limitResult.msg.orDefault("获取呼叫配置失败")
                return
            }
            val records = CallDataStore.getSimCardCallLogs()
            // A negative stored default index is treated as slot 0.
            val defaultSim = if (config.defaultSimIndex < 0) 0 else config.defaultSimIndex
            var errorMsg = CallLimitChecker.checkCallLimit(
                records = records,
                simIndex = defaultSim,
                phoneNumber = phone,
                maxCallsPerNumber3_5Days = simCallLimitBean.sameCallsOfSingleSimCount,
                maxCallsPerNumber1_5Hours = simCallLimitBean.numberOfCallsInSixtyMinutes,
                maxTotalCallsPerDay = simCallLimitBean.singleSimCardCallOutCount
            )
            var newDefaultSim = defaultSim
            if (!errorMsg.isNullOrEmpty()) {
                //查询下一张卡
                newDefaultSim = if (defaultSim == 0) 1 else 0
                errorMsg = CallLimitChecker.checkCallLimit(
                    records = records,
                    simIndex = newDefaultSim,
                    phoneNumber = phone,
                    maxCallsPerNumber3_5Days = simCallLimitBean.sameCallsOfSingleSimCount,
                    maxCallsPerNumber1_5Hours = simCallLimitBean.numberOfCallsInSixtyMinutes,
                    maxTotalCallsPerDay = simCallLimitBean.singleSimCardCallOutCount
                )
            }
            if (!errorMsg.isNullOrEmpty()) {
                columnResult.value = CallEventType.ERROR to "所有sim卡已达呼叫次数上限，请明天再拨打"
            } else {
                // Uses the slot that passed the limit check, which may differ from the configured
                // default.
                columnResult.value = checkAndFixSimNumber(newDefaultSim, config, true)
            }
        } else {
            // Any unmet condition (no auto-switch, not two SIMs, calling disabled) ends in SWITCH.
            columnResult.value = CallEventType.SWITCH to ""
        }
    }
}
