/*
 * Builds one tab entry per CustomerStatus constant, in declaration order, pairing each code with
 * its description.
 */
package com.zendelia.rxk.ui.main.home

import com.customer.entity.CustomerStatus
import com.customer.entity.TabMsgBean

internal object StatusItemsProvider : () -> ArrayList<TabMsgBean> {
    override fun invoke(): ArrayList<TabMsgBean> {
        val result = ArrayList<TabMsgBean>()
        for (status in CustomerStatus.values()) {
            result.add(TabMsgBean(status.code, status.desc))
        }
        return result
    }
}
