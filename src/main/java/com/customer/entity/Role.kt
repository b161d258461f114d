package com.customer.entity

/**
 * 系统角色数据模型
 */
data class Role constructor(
    /**
     * 创建时间
     */
    val createTime: String,

    /**
     * 描述
     */
    val description: String,

    val id: Int,

    /**
     * 名称
     */
    val name: String,

    val parentId: String,

    /**
     * 权限标识
     */
    val roleFlag: Int = 0,

    /**
     * 状态
     */
    val status: Int,

    /**
     * 所属系统
     */
    val systemType: String,

    /**
     * 更新时间
     */
    val updateTime: String
)
