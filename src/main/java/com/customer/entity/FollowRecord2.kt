/*
 * Holds one follow-up record that keeps two sets of fields and uses isFromNetwork to choose
 * between them. For network data it reads filePathList, imagePathList, recordId and realName.
 * Otherwise it reads the enclosure and imags JSON strings, id and userName. Callers should pass
 * the same flag to every accessor on one record, or they will mix fields from the two sources.
 */
package com.customer.entity

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken

class FollowRecord2 {
    private val id: Long = 0
    var userId: Long = 0
    var userType: Long = 0
    var userName: String = ""
    private val realName: String = ""
    var phone: String = ""
    var result: String = ""
    var remark: String = ""
    var createTime: String = ""
    var headImg: String = ""
    private val imags: String = ""
    private val enclosure: String = ""
    private val filePathList: ArrayList<FileInfo>? = null

    private val imagePathList: ArrayList<FileInfo>? = null
    var comment: FollowRecord? = null
    private val recordId: Long = 0
    var expand: Boolean = false // 是否展开
    var commentList: ArrayList<FollowRecord>? = null
    var remindTime: String? = ""
    var date: String = ""
    var currentPage: Int = 1
    var totalCommentCount: Int = 0 // 一共有多少条评论
    var noMoreComment: Boolean = false

    var handFlag: Long = 0
    var followType: Int = 0
    var followGroup: Long = 0
    var    shopProductFlowOrderId: Long = 0
    var    handleType: Long = 0
    var    content: String? = null
    var followDetail: Long = 0

    /**
     * Returns the already parsed list for network data and otherwise decodes the enclosure JSON
     * string; either way the result is never null.
     */
    fun getEnclosureList(isFromNetwork: Boolean): ArrayList<FileInfo> {
        var list: ArrayList<FileInfo>? = null
        // 区分 接口请求到的数据
        if (isFromNetwork) {
            list = this.filePathList
        } else {
            try {
                // The TypeToken keeps the generic ArrayList<FileInfo> type at runtime for Gson.
                // Any exception, such as malformed JSON, falls back to an empty list.
                list = GsonUtils.fromJson<Any>(this.enclosure, FileListTypeToken().getType()) as ArrayList<FileInfo>?
            } catch (e: Exception) {
                list = ArrayList()
            }
        }
        // Covers a null filePathList or a null parse result, so callers never need a null check.
        return list ?: ArrayList()
    }


    /**
     * Works the same way as getEnclosureList, but uses imagePathList and the imags string.
     */
    fun getImageList(isFromNetwork: Boolean): ArrayList<FileInfo> {
        var list: ArrayList<FileInfo>? = null
        // 区分 接口请求到的数据
        if (isFromNetwork) {
            list = this.imagePathList
        } else {
            try {
                list = GsonUtils.fromJson<Any>(this.imags, ImageListTypeToken().getType()) as ArrayList<FileInfo>?
            } catch (e: Exception) {
                list = ArrayList()
            }
        }
        return list ?: ArrayList()
    }

    /**
     * 根据数据来源返回 recordId 或 id
     */
    fun getRealRecordId(isFromNetwork: Boolean): Long {
        // For example, with recordId 42 and id 7, a flag of true returns 42 and false returns 7.
        return if (isFromNetwork) this.recordId else this.id
    }

    /**
     * 获取用户真实姓名
     */
    fun getUserRealName(isFromNetwork: Boolean): String {
        return if (isFromNetwork) this.realName else this.userName
    }

    /**
     * The two token classes capture the identical type and are interchangeable; each subclass lets
     * Gson read the list's element type.
     */
    internal class FileListTypeToken : TypeToken<ArrayList<FileInfo>>()

    internal class ImageListTypeToken : TypeToken<ArrayList<FileInfo>>()
}
