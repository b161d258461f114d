/*
 * Answers permission checks against a flat menu list held in memory and persisted as JSON in
 * KvStore; saveMenus replaces both copies, and hasPermission reads storage only while the
 * in-memory copy is null.
 */
package auth

import app.util.orEmpty
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.customer.entity.LiteMenu
import com.zendelia.rxk.util.KvStore

object MenuAuthCache {

    private const val SP_MENU_AUTH = "sp_menu_auth"
    private var menus: ArrayList<LiteMenu>? = null

    /**
     * 权限判断
     * @param menuCode 子权限标识
     * @param parentMenuCode 粗权限标识
     */
    fun hasPermission(menuCode: String, parentMenuCode: String): Boolean {
        // Builds the same key MenuPermissionBuilder stores, e.g. ("add", "user") gives "user_add";
        // a blank parent leaves the bare code.
        val code = if (parentMenuCode.isNotBlank()) {
            "${parentMenuCode}_$menuCode"
        } else {
            menuCode
        }
        return try {
            if (menus == null) {
                // 缓存未命中
                val json = KvStore.getString(SP_MENU_AUTH).orEmpty()
                menus = try {
                    val list: ArrayList<LiteMenu> = GsonUtils.fromJson(
                        json,
                        TypeToken.getParameterized(ArrayList::class.java, LiteMenu::class.java).type
                    )
                    list
                } catch (e: Exception) {
                    // An unreadable entry caches an empty list, so every check returns false until
                    // saveMenus runs.
                    ArrayList()
                }
            }
            menus?.any { it.perms == code } ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun saveMenus(list: ArrayList<LiteMenu>?) {
        menus = list
        val sp = KvStore
        if (list != null) {
            sp.put(SP_MENU_AUTH, GsonUtils.toJson(list))
        } else {
            sp.remove(SP_MENU_AUTH)
        }
    }
}
