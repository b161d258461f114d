/*
 * Passes the role ID to the cache service's menu list request and returns its menu group response.
 */
package com.zendelia.rxk.ui.main

import api.CacheApiClient
import com.customer.entity.MenuGroup
import com.customer.entity.ResponseBean

/*获取菜单列表*/
suspend fun MainVM.requestMenusRoleResult(roleId: Int): ResponseBean<MenuGroup> {
    return CacheApiClient.getCacheService()
        .getOrganMenuList(roleId)
}
