package com.customer.entity

/**
 * 通话记录
 */
data class HistoryCallBean(
        var beginTime: String = "",
        var endTime: String = "",
        var callRecordType: Int = 0,
        var customerDelFlag: Int = 0,
        var direction: Int = 0,
        var id: Int = 0,
        var duration: Int = 0,
        //通话状态
        var callStatus: Int = 0,
        var linkDataId: Int = 0,
        //联系人名称
        var linkName: String = "",
        //联系电话
        var linkNumber: String = "",
        var linkType: Int = 0,
        var staffDelFlag: Int = 0,
        var staffId: Int = 0,
        var staffName: String = "",
        //坐席编号
        var seatNumber: String = "",
        //录音文件地址
        var recordFileAddr: String = "",
        //是否有录音
        var hasRecording: Int = 0,
)
