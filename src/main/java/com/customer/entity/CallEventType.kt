package com.customer.entity

/**
 * @description 呼叫事件的类型
 */
enum class CallEventType(val index: Int) {
    /**
     * 卡1 自动外呼
     */
    CALL_AUTO_CARD_1(0),

    /**
     * 卡2 自动外呼
     */
    CALL_AUTO_CARD_2(1),

    /**
     * 呼叫错误
     */
    ERROR(2),

    /**
     * 已切换到**卡**呼出
     */
    SWITCH(3),

    /**
     * 正在申请拨号权限
     */
    AUTHORIZATION(4),

    /**
     * 卡1 手动拨号
     */
    CALL_SWITCH_CARD_1(5),

    /**
     * 卡2 手动拨号
     */
    CALL_SWITCH_CARD_2(6),

    /**
     * 系统自带
     * */
    CALL_SYSTEM(7)
}
