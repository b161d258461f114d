/*
 * A menu node whose childMenus nest more MenuBean nodes, forming a tree.
 */
package com.customer.entity

data class MenuBean(
        val id: Int = 0,
        val menuName: String,
        val perms: String,
        val menuType: Int = 0,
        val childMenus: List<MenuBean>? = null
) {

}
