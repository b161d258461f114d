/*
 * Carries one banner record whose fields are nullable and default to null, except type, which
 * defaults to 0 and supplies the BaseResultProvider item type.
 */
package com.customer.entity

import app.state.BaseResultProvider

/**
 * Only title and type are var, so they alone can change after construction; data-class equality
 * and copy cover all twenty constructor fields.
 */
data class WorkBannerBean(val abSide: String? = null,
                          val businessType: Int? = null,
                          val city: String? = null,
                          val createTime: Any? = null,
                          val description: String? = null,
                          val enable: Int? = null,
                          val id: Int? = null,
                          val imgUrl: String? = null,
                          val isUseH5: Int? = null,
                          val offlineTime: Long? = null,
                          val onlineTime: Long? = null,
                          val sort: Int? = null,
                          val terminalType: Int? = null,
                          var title: String? = null,
                          val unionLogin: Int? = null,
                          val updateTime: String? = null,
                          val url: String? = null,
                          val userFlagId: Any? = null,
                          val viewPosition: String? = null,
                          var type: Int? = 0
):BaseResultProvider{
    /**
     * The non-null assertion throws NullPointerException when type has been set to null; with the
     * default, itemType is 0.
     */
    override val itemType: Int
        get() = type!!
}
