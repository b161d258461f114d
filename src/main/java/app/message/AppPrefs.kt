/*
 * Stores app preferences in KvStore, mostly under keys that include the current user id from
 * UserSession, so each user gets separate values. Paired getters and setters must build identical
 * key strings. Lists and objects are stored as JSON, decoded with Gson, and reads fall back to
 * defaults when nothing is stored.
 */
package app.message

import app.data.FieldDefinition
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.customer.entity.SimInfo
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.UserSession

object AppPrefs {

    /** 调用方也以 AppPrefs.instance 取用 */
    val instance: AppPrefs get() = this

    /**
     * These key-only helpers return a user-prefixed key that callers use with the store
     * themselves.
     */
    @JvmStatic fun addScreenKey(): String = "${UserSession.getCurrentUserId()}_SP_ADD_SCREEN"
    /**
     * A missing value reads as 0. For example, user 42 with code 3 uses the key
     * BUSINESS_PAGE_SELECTED_INDEX_42_3, the same key setBusinessPageIndex writes.
     */
    fun getBusinessPageIndex(businessType: CustomerType): Int =
        KvStore.getInt("BUSINESS_PAGE_SELECTED_INDEX_${UserSession.getCurrentUserId()}_${businessType.code}") ?: 0

    @JvmStatic fun getContactList(): java.util.ArrayList<SimpleChooseBean> {
        val json = KvStore.getString("SP_CONTACT_LIST_DATA")
        // Unlike most keys here, this one has no user id, and blank or absent JSON gives a new
        // empty list.
        return if (json.isNullOrBlank()) arrayListOf() else GsonUtils.fromJson(json, object : TypeToken<java.util.ArrayList<SimpleChooseBean>>() {}.type)
    }

    @JvmStatic fun callTagKey(): String = "${UserSession.getCurrentUserId()}_SP_CST_CALL_TAG"
    @JvmStatic fun homeQueryParamsKey(): String = "${UserSession.getCurrentUserId()}_SP_HOME_QUERY_PARAMS"
    fun getSimInfo(): SimInfo {
        val json = KvStore.getString("SP_SIM_INFO_${UserSession.getCurrentUserId()}")
        // With nothing stored, this returns a placeholder SimInfo whose slot index is -1.
        return if (json.isNullOrBlank()) SimInfo().apply { mCarrierName = "请选择"; mSimSlotIndex = -1 } else GsonUtils.fromJson(json, SimInfo::class.java)
    }

    @JvmStatic fun typeTagKey(): String = "${UserSession.getCurrentUserId()}_SP_TYPE_TAG"
    @JvmStatic fun toDoCustomerKey(): String = "${UserSession.getCurrentUserId()}_SP_TO_DO_CUSTOMER"

    @JvmStatic fun getTableListData(): java.util.ArrayList<java.util.HashMap<String, Any?>> {
        val json = KvStore.getString("sp_table_list_data")
        return if (json.isNullOrBlank()) arrayListOf() else GsonUtils.fromJson(json, object : TypeToken<java.util.ArrayList<java.util.HashMap<String, Any?>>>() {}.type)
    }

    /**
     * This is true only when the stored flag equals false, so storing false through
     * setShowAgainAutoRecordPrem turns it on, and a null read gives false.
     */
    fun isShowAgainAutoRecordPrem(): Boolean = KvStore.getBoolean("SHOW_AGAIN_AUTO_RECORD_PREM_${UserSession.getCurrentUserId()}") == false
    fun isWifiCallRecordEnabled(): Boolean = KvStore.getBoolean("wifi_CALL_RECORD_SETT_${UserSession.getCurrentUserId()}") == true
    /**
     * This needs both the stored flag and CallPermissions.canDial(), and && skips canDial when the
     * flag is not true.
     */
    fun isUploadCallRecordEnabled(): Boolean = KvStore.getBoolean("upload_CALL_RECORD_SETT_${UserSession.getCurrentUserId()}") == true && CallPermissions.canDial()

    fun setShowAgainAutoRecordPrem(value: Boolean) {
        KvStore.put("SHOW_AGAIN_AUTO_RECORD_PREM_${UserSession.getCurrentUserId()}", value)
    }

    fun setBusinessPageIndex(businessType: CustomerType, value: Int) {
        KvStore.put("BUSINESS_PAGE_SELECTED_INDEX_${UserSession.getCurrentUserId()}_${businessType.code}", value)
    }

    /**
     * A null argument leaves that flag unchanged, and the user id is read once so both writes go
     * under the same user.
     */
    fun setCallRecordSettings(uploadSelected: Boolean? = null, wifiSelected: Boolean? = null) {
        val userId = UserSession.getCurrentUserId()
        uploadSelected?.let { KvStore.put("upload_CALL_RECORD_SETT_$userId", it) }
        wifiSelected?.let { KvStore.put("wifi_CALL_RECORD_SETT_$userId", it) }
    }

    @JvmStatic fun parseFields(json: String): java.util.ArrayList<FieldDefinition> =
        GsonUtils.fromJson(json, object : TypeToken<java.util.ArrayList<FieldDefinition>>() {}.type)
}
