/*
 * Resolves the customer id linked to a pushed notice and opens that notice. getPushCustomerIds
 * requests the id by the notice's message id and uses an empty string on a non-success code. It
 * then marks the notice as not from a push, stores the id and, given a context, builds a notice
 * item and fires its click. PushCustomerIdsCoroutine wraps the same request as a callable object.
 */
package com.zendelia.rxk.ui.main.home

import android.content.Context
import api.CacheApiClient
import api.ResultCode
import app.util.orEmpty
import com.customer.entity.NoticeBean
import com.zendelia.rxk.ui.main.message.activity.notice.NoticeFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.customer.entity.ResponseBean

/**
 * 根据推送消息获取关联的客户ID并展示。
 * 请求客户ID后将 formPush 置为 false 并写入 customerId，
 * 最后通过 NoticeFactory 生成通知项并触发点击跳转。
 */
internal suspend fun GlobalViewModel.getPushCustomerIds(noticeBean: NoticeBean, context: Context?) {
    try {
        withContext(Dispatchers.IO) {
            val params = mutableMapOf<String, Any?>().apply {
                put("id", noticeBean.msgId.orEmpty())
            }
            val result = CacheApiClient.instance.cacheService.getContentByCustomerId(params)
            // data is cast to String?. A non-string payload throws here, the outer catch swallows
            // it, and the notice is not opened.
            val customerId = if (result.code == ResultCode.SUCCESS.code) {
                (result.data as String?).orEmpty()
            } else ""
            noticeBean.formPush = false
            noticeBean.customerId = customerId
            if (context != null) {
                // This runs inside the IO context. A null item from the factory skips the click.
                NoticeFactory.createNoticeItem(context, noticeBean)?.onItemClick(null, true)
            }
        }
    } catch (e: Exception) {
        // 忽略异常
    }
}

class PushCustomerIdsCoroutine(
    private val params: Map<String, Any>
) {
    /**
     * Returns the raw response and lets exceptions propagate, unlike getPushCustomerIds.
     */
    suspend operator fun invoke(): ResponseBean<String> {
        return CacheApiClient.instance.getCacheService().getContentByCustomerId(params)
    }
}
