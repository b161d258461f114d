/*
 * Flattens the front and admin menu trees into one list of name and permission pairs, and replaces
 * the cached permission table with it.
 */
package auth

import com.customer.entity.LiteMenu
import com.customer.entity.MenuGroup
import com.customer.entity.MenuItem2

/**
 * Builder：从菜单数据构建扁平权限表并缓存
 */
object MenuPermissionBuilder {

    /**
     * 构建并缓存扁平权限菜单
     */
    fun build(menuGroup: MenuGroup?) {
        val menus = ArrayList<LiteMenu>()
        collectPermissions("", menuGroup?.frontMenus, menus)
        collectPermissions("", menuGroup?.adminMenus, menus)
        MenuAuthCache.saveMenus(menus)
    }

    private fun collectPermissions(parent: String, list: List<MenuItem2>?, out1: ArrayList<LiteMenu>) {
        list ?: return
        for (m in list) {
            // Entries with empty perms are not stored, but their children are still visited.
            if (m.perms.isNotEmpty()) {
                // A child of a type-20 menu whose type is above 20 gets the parent prefix, e.g.
                // parent "user" and perms "add" give "user_add".
                val code = if (!parent.isNullOrEmpty() && m.menuType > 20) {
                    "${parent}_${m.perms}"
                } else {
                    m.perms
                }
                out1.add(LiteMenu(m.menuName, code))
            }
            // 粗菜单递归（type=20），传递其 perms 作为子级前缀
            if (m.menuType == 20) {
                collectPermissions(m.perms, m.childMenus, out1)
            } else {
                // Every other menu resets the prefix, so only direct children of a type-20 menu
                // are prefixed.
                collectPermissions("", m.childMenus, out1)
            }
        }
    }
}
