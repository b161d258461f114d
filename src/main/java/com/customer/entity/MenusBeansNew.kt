/*
 * Groups the front-end and back-end menu lists, and either list may be null.
 */
package com.customer.entity

data class MenusBeansNew(
    val frontMenus: List<MenuBean>?, // 前端菜单
    val adminMenus: List<MenuBean>? // 后台菜单
)
