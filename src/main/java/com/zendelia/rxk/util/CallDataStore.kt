/*
 * Stores call-related data in KvStore as JSON strings. Most keys end with the current user id from
 * UserSession, so each account sees its own values. Lists are read back with a Gson TypeToken and
 * rewritten whole: each add reads the full list, changes it in memory and writes it back. Read
 * failures fall back to an empty list or a default config instead of throwing. The SIM call log
 * and SIM config keys carry no user id, so all accounts share them.
 */
package com.zendelia.rxk.util

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.customer.entity.CallSession
import com.customer.entity.SimCardInfo
import com.customer.entity.SimConfig
import java.util.Comparator

/**
 * 通话相关数据本地持久化工具类（基于MMKV，部分数据按用户隔离）
 * 统一处理SIP/SIM卡通话日志、录音路径、通话配置的存储与读取
 */
object CallDataStore {


    // ====================== 通话录音与本地通话记录 ======================
    /**
     * 保存通话录音保存路径
     * @param path 录音文件路径
     */
    fun setCallAudioSavePath(path: String) {
        // The user id is read at call time. If the user changes between a set and a get, the key
        // changes too; with no user info the suffix is -1.
        val userId = UserSession.getCurrentUserId()
        KvStore.put("CALL_AUDIO_SAVE_PATH_$userId", path)
    }

    /**
     * 获取通话录音保存路径
     */
    fun getCallAudioSavePath(): String? {
        val userId = UserSession.getCurrentUserId()
        return KvStore.getString("CALL_AUDIO_SAVE_PATH_$userId")
    }

    /**
     * 保存本地通话记录（本地持久化，列表为空时移除）
     * @param records 通讯记录列表
     */
    fun saveLocalCallRecords(records: List<CallSession>?) {
        val userId = UserSession.getCurrentUserId()
        val jsonListData = GsonUtils.toJson(records)
        // An empty or null list removes the key instead of storing an empty JSON array. That way a
        // later read returns null, not an empty list.
        if (records.isNullOrEmpty()) KvStore.remove("LOCAL_CALL_RECORD_$userId") else KvStore.put("LOCAL_CALL_RECORD_$userId", jsonListData)
    }

    /**
     * 获取本地存储的通话记录（用户隔离）
     * @return 通讯记录列表（无数据返回null，解析失败返回空列表）
     */
    fun getLocalCallRecords(): ArrayList<CallSession>? {
        val userId = UserSession.getCurrentUserId()
        val jsonData = KvStore.getString("LOCAL_CALL_RECORD_$userId")
        // No saved data gives null, while malformed JSON gives an empty list, so callers can tell
        // "nothing saved" from "unreadable".
        if (jsonData.isNullOrBlank()) {
            return null
        }
        return try {
            val token = TypeToken.getParameterized(ArrayList::class.java, CallSession::class.java)
            val records: ArrayList<CallSession> = GsonUtils.fromJson(jsonData, token.type)
            records
        } catch (e: Exception) {
            ArrayList()
        }
    }

    /**
     * Sorts ascending by createTime. addSimCallLog uses it to keep the stored log oldest-first.
     */
    class CreateTimeComparator : Comparator<SimCardInfo> {
        override fun compare(o1: SimCardInfo, o2: SimCardInfo): Int {
            return compareValues(o1.createTime, o2.createTime)
        }
    }

    // ====================== SIM卡通话相关 ======================
    /**
     * 获取SIM卡通话日志
     * @return 通话日志列表（无数据返回空列表）
     */
    fun getSimCardCallLogs(): List<SimCardInfo> {
        val jsonData = KvStore.getString("SIM_CARD_CALL_LOG")
        // Only a null result skips parsing. Any other stored value goes to Gson, and a parse
        // exception yields an empty list.
        return if (jsonData != null) try {
            val token = TypeToken.getParameterized(ArrayList::class.java, SimCardInfo::class.java)
            val logs: ArrayList<SimCardInfo> = GsonUtils.fromJson(jsonData, token.type)
            logs
        } catch (e: Exception) {
            ArrayList()
        } else ArrayList()
    }

    /**
     * 添加SIM卡通话日志（本地持久化，按创建时间排序）
     * @param simSlot SIM卡槽
     * @param phone 电话号码
     */
    fun addSimCallLog(simSlot: Int, phone: String) {
        val newLog = SimCardInfo(simSlot, phone, System.currentTimeMillis())
        val currentLogs = getSimCardCallLogs()
        // The stored list is oldest-first, so takeLast keeps the 999 newest entries; with the new
        // one added, at most 1000 are stored. For example, with 1000 stored, the oldest is dropped
        // before the new entry is appended.
        val newLogs = ArrayList(currentLogs.takeLast(999)).apply {
            add(newLog)
            // The new entry carries the current time, so the sort normally leaves it last. The
            // sort still reorders it if an older entry has a later createTime.
            if (size > 1) sortWith(CreateTimeComparator())
        }
        KvStore.put("SIM_CARD_CALL_LOG", GsonUtils.toJson(newLogs))
    }

    /**
     * 获取SIM卡通话配置
     * @return 通话配置（无数据或解析失败返回默认对象）
     */
    fun getSimCardCallConfig(): SimConfig {
        val jsonData = KvStore.getString("SIM_CARD_CALL_CONFIG")
        return jsonData?.let {
            try {
                // A parse failure becomes null, and the elvis operator below then supplies a
                // default SimConfig.
                GsonUtils.fromJson<SimConfig>(it, TypeToken.get(SimConfig::class.java).type)
            } catch (e: Exception) {
                null
            }
        } ?: SimConfig()
    }

    /**
     * 保存SIM卡通话配置
     * @param config 通话配置
     */
    fun saveSimCardCallConfig(config: SimConfig) {
        KvStore.put("SIM_CARD_CALL_CONFIG", GsonUtils.toJson(config))
    }

    // ====================== Sip记录相关 ======================
    /**
     * 获取Sip通话记录
     * @return 通话日志列表（无数据返回空列表）
     */
    fun getSipCallRecords(): ArrayList<String> {
        val userId = UserSession.getCurrentUserId()
        val jsonData = KvStore.getString("SIP_CALL_RECORD_$userId")
        // A mutable list is returned so that addSipCallRecord can append to it directly.
        if (jsonData.isNullOrBlank()) return ArrayList()
        try {
            val token = TypeToken.getParameterized(ArrayList::class.java, String::class.java)
            val records: ArrayList<String> = GsonUtils.fromJson(jsonData, token.type)
            return records
        } catch (e: Exception) {
            return ArrayList()
        }
    }

    fun addSipCallRecord(record: String) {
        val userId = UserSession.getCurrentUserId()
        val list = getSipCallRecords()
        // Duplicates are skipped by equality, and the list has no size cap. It is written back
        // even when nothing was added.
        if (!list.contains(record)) list.add(record)
        KvStore.put("SIP_CALL_RECORD_$userId", GsonUtils.toJson(list))
    }
    // ====================== 首页折线图引导相关（用户隔离） ======================
    /**
     * 标记首页折线图交互引导已显示（用户隔离）
     */
    fun setHomeLineChartGuideShown(isShown: Boolean) {
        val userId = UserSession.getCurrentUserId()
        if (isShown) {
            // false removes the key instead of storing false. A read then falls back to the
            // default, and logout relies on this to reset the flag.
            KvStore.put("HOME_LINE_CHART_GUIDE_$userId", true)
        } else {
            KvStore.remove("HOME_LINE_CHART_GUIDE_$userId")
        }
    }

    /**
     * 获取首页折线图引导是否已显示（用户隔离）
     */
    fun isHomeLineChartGuideShown(): Boolean {
        val userId = UserSession.getCurrentUserId()
        // Comparing with == true turns a null result into false.
        return KvStore.getBoolean("HOME_LINE_CHART_GUIDE_$userId") == true
    }

}
