/*
 * Pairs a mutable notice list with its meta; the custom toString prints both.
 */
package com.customer.entity

data class MsgNotice(val datas:MutableList<NoticeBean>,val meta: PageMeta) {
    override fun toString(): String {
        return "MsgNoticeBean(datas=$datas, meta=$meta)"
    }
}
