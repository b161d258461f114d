package com.customer.entity

/**
 * The role menus of getOrganMenuList: front and admin menus, as in MenusBeansNew.
 */
typealias MenuGroup = MenusBeansNew
