package com.customer.entity

data class TabMsgBean(
    var group: Int = 0,//消息分组类型
    var groupName: String = "",//消息分组名称
    var lastMessage: Any? = null,//最后一条消息
    var notReadCount: Int = 0//消息分组内未读消息数
)
