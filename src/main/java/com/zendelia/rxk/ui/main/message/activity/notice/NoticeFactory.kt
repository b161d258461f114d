/*
 * Maps a notice's msgType, parsed to an int, to two independent objects. createNotice picks the
 * NoticeTextBase that builds the notice's text, and createNoticeItem picks the BaseNotice that
 * handles clicks on it. Because the two maps are separate, one type such as 400 gets
 * RecycleWarningNotice for its text and CustomerNoticeHandler for its clicks. Types missing from a
 * map fall back to PlainNotice or CompositeNotice.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import android.content.Context
import app.util.parseIntOrDefaultWithDefaults
import com.customer.entity.NoticeBean
import com.customer.entity.SalesNoticeType

/**
 * 消息内容和消息处理工厂类
 */
object NoticeFactory {

    /**
     * 根据消息类型创建消息内容对象
     *
     * @param noticeBean 消息对象
     * @return 消息内容对象
     */
    fun createNotice(noticeBean: NoticeBean): NoticeTextBase {
        // The parsed value is matched against each SalesNoticeType entry's code in order. The
        // first matching branch wins, and any value not listed here gets PlainNotice.
        return when (noticeBean.msgType.parseIntOrDefaultWithDefaults()) {
            SalesNoticeType.MSG_TYPE_400.code -> RecycleWarningNotice(noticeBean)
            SalesNoticeType.MSG_TYPE_440.code -> RecycledNotice(noticeBean)
            SalesNoticeType.MSG_TYPE_487.code -> TaskAssignNotice(noticeBean)
            SalesNoticeType.MSG_TYPE_532.code -> GroupCallTaskNotice(noticeBean)
            SalesNoticeType.MSG_TYPE_533.code -> GroupCallStartNotice(noticeBean)
            // 534 is the loss-rate warning whose text is read from TaskInfo JSON in the notice
            // content.
            SalesNoticeType.MSG_TYPE_534.code -> LossWarningNotice(noticeBean)
            else -> PlainNotice(noticeBean)
        }
    }

    /**
     * 根据消息类型创建消息详情处理对象
     *
     * @param context 上下文对象
     * @param noticeBean 消息对象
     * @return 消息处理对象
     */
    fun createNoticeItem(context: Context?, noticeBean: NoticeBean): BaseNotice {
        // The handler chosen here still does nothing unless its modelType passes the check in
        // BaseNotice.onItemClick.
        return when (noticeBean.msgType.parseIntOrDefaultWithDefaults()) {
            SalesNoticeType.MSG_TYPE_110.code -> CustomerNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_111.code -> CustomerNoticeHandler(context, noticeBean)
            // 112, 350, 370 and 430 go to ClueNoticeHandler; most of the other listed customer
            // types go to CustomerNoticeHandler.
            SalesNoticeType.MSG_TYPE_112.code -> ClueNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_120.code -> CustomerNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_130.code -> CustomerNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_140.code -> CustomerNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_280.code -> CustomerNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_290.code -> CustomerNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_300.code -> CustomerNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_310.code -> CustomerNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_320.code -> CustomerNoticeHandler(context, noticeBean)
            // 330, 340, 440 and 544 go to CustomerSeaNotice, which needs an open-sea permission
            // and a positive openSeaId to filter.
            SalesNoticeType.MSG_TYPE_330.code -> CustomerSeaNotice(context, noticeBean)
            SalesNoticeType.MSG_TYPE_340.code -> CustomerSeaNotice(context, noticeBean)
            SalesNoticeType.MSG_TYPE_350.code -> ClueNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_360.code -> CustomerNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_370.code -> ClueNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_380.code -> CustomerNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_390.code -> CustomerNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_400.code -> CustomerNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_410.code -> CustomerNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_420.code -> CustomerNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_430.code -> ClueNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_440.code -> CustomerSeaNotice(context, noticeBean)
            SalesNoticeType.MSG_TYPE_543.code -> TodoNoticeHandler(context, noticeBean)
            SalesNoticeType.MSG_TYPE_544.code -> CustomerSeaNotice(context, noticeBean)
            // 546, 547 and every unlisted type all end in CompositeNotice.
            SalesNoticeType.MSG_TYPE_546.code -> CompositeNotice(context, noticeBean)
            SalesNoticeType.MSG_TYPE_547.code -> CompositeNotice(context, noticeBean)
            else -> CompositeNotice(context, noticeBean)
        }
    }
}
