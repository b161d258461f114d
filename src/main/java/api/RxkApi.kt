/*
 * Declares the Retrofit service through which the app talks to its backend, with one suspend
 * method per POST endpoint, most of them under web/youka. Retrofit builds a proxy from these
 * annotations. When a coroutine calls a method, Retrofit encodes the arguments as form fields, a
 * JSON body or multipart parts, sends the request, and returns the decoded ResponseBean envelope.
 * The interface holds no state: base URL, converter and any header handling come from the Retrofit
 * instance that creates the proxy, so calls need no set order beyond what the server expects. The
 * @JvmSuppressWildcards on the interface stops Kotlin from compiling Map<String, Any?> and List
 * parameters to wildcard Java types, which Retrofit rejects for parameters. Form methods take
 * @FieldMap maps, and Retrofit throws on a null value in such a map before anything is sent.
 */
package api

import com.customer.entity.ActivityPostBean
import com.customer.entity.AppVersion
import com.customer.entity.AssistMenu
import com.customer.entity.AudioRecord
import com.customer.entity.CallCenterConfig
import com.customer.entity.CallCustomerInfo
import com.customer.entity.CallStatusBean
import com.customer.entity.CallConfig
import com.customer.entity.CallWay
import com.customer.entity.CallerRecord
import com.customer.entity.CapacityInfo
import com.customer.entity.CityData
import com.customer.entity.CityFilter
import com.customer.entity.ConditionOption
import com.customer.entity.Contact
import com.customer.entity.ContactItem
import com.customer.entity.ContactPerson
import com.customer.entity.CostBean
import com.customer.entity.CustomerBean
import com.customer.entity.CustomerContractBean
import com.customer.entity.CustomerProduct
import com.customer.entity.CustomerProgressConfig
import com.customer.entity.CustomerSearchBean
import com.customer.entity.DeletionRecord
import com.customer.entity.EnterpriseIntoInfo
import com.customer.entity.ParamsHolder
import com.customer.entity.EvokeSetting
import com.customer.entity.FeedbackInfo
import com.customer.entity.FollowRecord
import com.customer.entity.FollowRecord2
import com.customer.entity.FollowRecordRule
import com.customer.entity.GuestUserMetadataField
import com.customer.entity.HistoryCallBean
import com.customer.entity.ImportData
import com.customer.entity.ImportProgress
import com.customer.entity.IncomeSummary
import com.customer.entity.LineConfig
import com.customer.entity.LoginBean
import com.customer.entity.LogState
import com.customer.entity.MenuGroup
import com.customer.entity.MsgNotice
import com.customer.entity.NoticeBean
import com.customer.entity.ObjectCollection
import com.customer.entity.OpenSea
import com.customer.entity.OssUploadBean
import com.customer.entity.PageBean
import com.customer.entity.PermissionBean
import com.customer.entity.PreCheckSipBean
import com.customer.entity.ProductBean
import com.customer.entity.ProductDetail
import com.customer.entity.ProductSwitch
import com.customer.entity.PushSettingBean
import com.customer.entity.RemarkStatus
import com.customer.entity.ReplayFlowBean
import com.customer.entity.ResponseBean
import com.customer.entity.RoundCallPhoneBean
import com.customer.entity.RoundCallTaskItemBean
import com.customer.entity.ScheduleBean
import com.customer.entity.ScopeRecord
import com.customer.entity.ScreenMenuBean
import com.customer.entity.SeaDetailBean
import com.customer.entity.ServerConfig
import com.customer.entity.SimCardConfig
import com.customer.entity.Source
import com.customer.entity.StsCredentials
import com.customer.entity.TabMsgBean
import com.customer.entity.TableTemplate
import com.customer.entity.TagCategory
import com.customer.entity.TaskResult
import com.customer.entity.TaskResultBean
import com.customer.entity.TmpTaskInfo
import com.customer.entity.TodoSortResult
import com.customer.entity.TypeDesc
import com.customer.entity.UserCoinInfo
import com.customer.entity.UserInfo
import com.customer.entity.UserInfo2
import com.customer.entity.ApprovalProcess
import com.zendelia.rxk.table.entity.table.PagePositionBean
import com.zendelia.rxk.table.entity.table.TableData
import app.data.Department
import app.data.FieldDefinition
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 服务端 API 接口
 */
@JvmSuppressWildcards
interface RxkApi {

    // region 认证 & 用户

    @FormUrlEncoded
    @Headers("saveToken:true", "token-platform:platform_app")
    @POST("web/youka/sys/login")
    suspend fun login(@FieldMap map: Map<String, Any?>): ResponseBean<LoginBean>

    /**
     * Has no parameters, so Retrofit sends a POST with an empty body; the result is left untyped
     * as ResponseBean<Any>.
     */
    @POST("web/youka/sys/logout")
    suspend fun logout(): ResponseBean<Any>

    /**
     * Takes no arguments, so which user's info comes back is decided by whatever the client
     * attaches to every request, not by this call.
     */
    @POST("web/youka/user-info/getUserInfos")
    suspend fun getUserInfos(): ResponseBean<UserInfo>

    @FormUrlEncoded
    @POST("web/youka/sys/phoneCode")
    suspend fun sendPhoneCode(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * The verification code is an Int, so it travels as its decimal text, for example 1234 as
     * code=1234, next to the phone string.
     */
    @FormUrlEncoded
    @POST("web/youka/user-info/updateUserPhoneForSaaS")
    suspend fun updateUserPhoneForSaas(@Field("phone") phone: String, @Field("code") code: Int): ResponseBean<Any>

    /**
     * Form-encodes exactly two fields, code and newPsw. Kotlin's non-null types mean neither can
     * be absent from the request.
     */
    @FormUrlEncoded
    @POST("web/youka/user-info/changePswByCode")
    suspend fun changePasswordByCode(@Field("code") code: Int, @Field("newPsw") newPsw: String): ResponseBean<Any>

    /**
     * Same shape as changePasswordByCode plus a phone field, so the server can identify the
     * account without a signed-in session.
     */
    @FormUrlEncoded
    @POST("web/youka/user-info/forgetPswByCode")
    suspend fun forgetPasswordByCode(@Field("phone") phone: String, @Field("code") code: Int, @Field("newPsw") newPsw: String): ResponseBean<Any>

    /**
     * Sends the map as a JSON body rather than as form fields. The explicit Content-Type header
     * fixes the request's media type, and whether null map values appear in the JSON is left to
     * the configured converter.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/user-info/updateAcceptDistribute")
    suspend fun updateAcceptDistribute(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Form-encoded filter map; the response is decoded straight into a list of Contact rows.
     */
    @FormUrlEncoded
    @POST("web/youka/user-info/getOrgUserInfoList")
    suspend fun listOrgUserInfos(@FieldMap map: Map<String, Any?>): ResponseBean<List<Contact>>

    /**
     * Parameterless variant of the org user lookup that returns the same Contact element type, so
     * both lists can feed the same UI code.
     */
    @POST("web/youka/user-info/orgAllUserList")
    suspend fun listOrgAllUsers(): ResponseBean<List<Contact>>

    @FormUrlEncoded
    @POST("web/youka/user-info/changeUserInfo")
    suspend fun changeUserInfo(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * The response payload is an untyped HashMap, so callers read config keys by name and cast the
     * values themselves.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/user-info-config/updateUserConfig")
    suspend fun updateUserConfig(@Body map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * JSON body, untyped result: callers can only act on the envelope's own fields here.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/user-info-config/checkUploadSet")
    suspend fun checkUploadSet(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Returns the same untyped HashMap shape as updateUserConfig, so the result of either call can
     * be handled by the same code.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/user-info-config/defaultUserInfoConfig")
    suspend fun getDefaultUserInfoConfig(@Body map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * Decodes into a FollowRecordRule object instead of a raw map, unlike the neighbouring config
     * calls.
     */
    @FormUrlEncoded
    @POST("web/youka/user-info-config/getFollowRecordDisplayConfig")
    suspend fun getFollowRecordDisplayConfig(@FieldMap map: Map<String, Any?>): ResponseBean<FollowRecordRule>

    /**
     * Returns an ArrayList of AssistMenu entries; the request filters go in a JSON body.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/order-center-assist-permission/getUserPerm")
    suspend fun getUserPermissions(@Body map: Map<String, Any?>): ResponseBean<ArrayList<AssistMenu>>

    /**
     * Wallet rows come back as a list of UserCoinInfo, possibly several per user, because the
     * payload is a list and not a single object.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/user-wallet/selectWallet")
    suspend fun selectUserWallet(@Body map: Map<String, Any?>): ResponseBean<ArrayList<UserCoinInfo>>

    /**
     * Posts to the jiguang registStatus path with a JSON body; the payload is not typed, so
     * nothing is decoded beyond the envelope.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/jiguang/registStatus")
    suspend fun getJiguangRegistStatus(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Form-encoded save. Pair it with getPushConfigDetail to read back the stored PushSettingBean.
     */
    @FormUrlEncoded
    @POST("web/youka/push-config/save")
    suspend fun savePushConfig(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * No arguments; the returned PushSettingBean is the server's view of the settings that
     * savePushConfig writes.
     */
    @POST("web/youka/push-config/detail")
    suspend fun getPushConfigDetail(): ResponseBean<PushSettingBean>

    // endregion

    // region 组织 & 部门

    @FormUrlEncoded
    @POST("web/youka/department/viewDepartmentList")
    suspend fun listViewDepartments(@FieldMap map: Map<String, Any?>): ResponseBean<List<Department>>

    /**
     * JSON body, unlike listViewDepartments, which posts a form. Both decode into the same
     * List<Department> tree type.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/department/dataAuthTreeList")
    suspend fun listDataAuthTree(@Body map: Map<String, Any?>): ResponseBean<List<Department>>

    /**
     * Form-encoded filters; the result uses the Department tree type as well.
     */
    @FormUrlEncoded
    @POST("web/youka/department/openSeaMemberTreeList")
    suspend fun listOpenSeaMemberTree(@FieldMap map: Map<String, Any?>): ResponseBean<List<Department>>

    /**
     * Same request and response types as listDataAuthTree, aimed at the transferDataTreeList path.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/department/transferDataTreeList")
    suspend fun listTransferDataTree(@Body map: Map<String, Any?>): ResponseBean<List<Department>>

    /**
     * A single Int form field selects the table type, and the server answers with a list of
     * TableTemplate entries.
     */
    @FormUrlEncoded
    @POST("web/youka/organ_search_template/listByType")
    suspend fun listOrganSearchTemplates(@Field("tableType") tableType: Int): ResponseBean<List<TableTemplate>>

    /**
     * The column config comes back as a list of untyped maps, one per column, so field names are
     * resolved at runtime.
     */
    @FormUrlEncoded
    @POST("web/youka/table_column_config/listByType")
    suspend fun listColumnConfigByType(@FieldMap map: Map<String, Any?>): ResponseBean<ArrayList<HashMap<String, Any?>>>

    /**
     * filedCodes is one form value, so several codes have to be joined into one String by the
     * caller; the joining format is not defined here.
     */
    @FormUrlEncoded
    @POST("web/youka/table_column_config/getSortColumnId")
    suspend fun getSortColumnId(@Field("tableType") tableType: Int, @Field("filedCodes") filedCodes: String): ResponseBean<List<FieldDefinition>>

    /**
     * JSON-bodied counterpart of listTitleColumns that decodes into an ArrayList of
     * FieldDefinition.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/table_column_config/queryColumnList")
    suspend fun queryColumnList(@Body map: Map<String, Any?>): ResponseBean<ArrayList<FieldDefinition>>

    @FormUrlEncoded
    @POST("web/youka/table_column_config/titleColumnList")
    suspend fun listTitleColumns(@FieldMap map: Map<String, Any?>): ResponseBean<List<FieldDefinition>>

    /**
     * Returns a single FieldDefinition, not a list, for the column described in the body.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/table_column_config/aloneColumnInfo")
    suspend fun getAloneColumnInfo(@Body map: Map<String, Any?>): ResponseBean<FieldDefinition>

    /**
     * Success or failure is carried only by the ResponseBean envelope; the payload is untyped.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/table_column_config/validator")
    suspend fun validateColumnConfig(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Decodes into PagePositionBean from the table entity package, so changes to that class affect
     * this call's parsing.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/table_column_config/pagePosition")
    suspend fun getColumnPagePosition(@Body map: Map<String, Any?>): ResponseBean<PagePositionBean>

    /**
     * The payload is a String, so any HTML preview arrives as raw text that the caller must
     * render.
     */
    @FormUrlEncoded
    @POST("web/youka/table_print_config/previewHtml")
    suspend fun previewTablePrintHtml(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    /**
     * Rows come back as TableData objects from the table library rather than as raw maps.
     */
    @FormUrlEncoded
    @POST("web/youka/organ_sub_table/subTableDataList")
    suspend fun listSubTableData(@FieldMap map: Map<String, Any?>): ResponseBean<ArrayList<TableData>>

    /**
     * Form filters in, a single IncomeSummary object out.
     */
    @FormUrlEncoded
    @POST("web/youka/organ_department_achievements_statis/rank")
    suspend fun getDepartmentAchievementRank(@FieldMap map: Map<String, Any?>): ResponseBean<IncomeSummary>

    // endregion

    // region 客户 (Customer)

    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/get/pageList")
    suspend fun listEnterprisePage(@FieldMap map: Map<String, Any?>): ResponseBean<CustomerBean>

    /**
     * Record detail is an untyped map keyed by field name, matching the dynamic column definitions
     * returned above.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/getById")
    suspend fun getEnterpriseById(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * Same request and response shape as getEnterpriseById but posts to the BusinessCenter path.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/getByIdToBusinessCenter")
    suspend fun getEnterpriseByIdForBusinessCenter(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * Takes a typed Int id as a single form field instead of a filter map.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/getGhDetailById")
    suspend fun getEnterpriseGhDetailById(@Field("id") id: Int): ResponseBean<HashMap<String, Any?>>

    /**
     * The payload is decoded as Int, so whatever number the server puts in the data slot is what
     * callers get back.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/insert/shopEnterprise")
    suspend fun insertShopEnterprise(@FieldMap map: Map<String, Any?>): ResponseBean<Int>

    /**
     * Despite the method name, this posts to update/shopEnterprise and returns the record as an
     * untyped map.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/update/shopEnterprise")
    suspend fun updateShopSaasEnterprise(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * Form-encoded delete; the outcome is carried only by the envelope.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/delete")
    suspend fun deleteEnterprise(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Paged result: PageBean wraps untyped row maps for the Gh list path.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/get/pageListGh")
    suspend fun listEnterpriseGhPage(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<HashMap<String, Any?>>>

    /**
     * Form-encoded focus update; only the envelope matters to callers.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/update/focus")
    suspend fun updateEnterpriseFocus(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Returns a String payload instead of Any, so a server message can be surfaced to the user.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/update/changBelongUser")
    suspend fun changeBelongUser(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/callMark")
    suspend fun updateEnterpriseCallMark(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Starts a batch operation and decodes the reply into ImportProgress.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/v2/batchGetEnterpriseGh")
    suspend fun batchGetEnterpriseGh(@FieldMap map: Map<String, Any?>): ResponseBean<ImportProgress>

    /**
     * Progress endpoint on the same controller as batchGetEnterpriseGh; its payload is untyped, so
     * callers parse it themselves.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/getBatchProgress")
    suspend fun getEnterpriseBatchProgress(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/shop-enterprise/orderSeaTransfer")
    suspend fun transferEnterpriseOrderToSea(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Decodes linked contacts into ContactPerson objects.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/getLinkInfoList")
    suspend fun getEnterpriseLinkInfoList(@FieldMap map: Map<String, Any?>): ResponseBean<List<ContactPerson>>

    /**
     * Form-encoded save of a link info record; results are read back through
     * getEnterpriseLinkInfoList.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/saveLinkInfo")
    suspend fun saveLinkInfo(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/deleteLinkInfoById")
    suspend fun deleteLinkInfoById(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Form-encoded removal call on the enterprise controller; the clue variant below uses a
     * separate clue path.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/removeSeas")
    suspend fun removeEnterpriseSeas(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/clue/delete")
    suspend fun deleteClueEnterprise(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/clue/update")
    suspend fun updateClueEnterprise(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * Distribution by type; the returned payload is untyped.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/clue/distributeByType")
    suspend fun distributeClueByType(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Batch distribution returns a String payload, unlike distributeClueByType, whose payload is
     * untyped.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/clue/batchDistribute")
    suspend fun batchDistributeClueEnterprises(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/clue/updateCallMark")
    suspend fun updateClueCallMark(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/clue/removeSeas")
    suspend fun removeClueEnterpriseSeas(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Clue paging uses the same PageBean-of-maps shape as listEnterpriseGhPage.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise/cluePageList")
    suspend fun listCluePage(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<HashMap<String, Any?>>>

    /**
     * id is a String here, while most other getInfoById calls in this file take an Int;
     * desensitizationRange travels as a plain Int form field.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-saas-enterprise-collection/getInfoById")
    suspend fun getSaasCollectionInfoById(@Field("id") id: String, @Field("desensitizationRange") desensitizationRange: Int): ResponseBean<ObjectCollection>

    @FormUrlEncoded
    @POST("web/youka/shop-saas-enterprise-collection/add")
    suspend fun addSaasEnterpriseCollection(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop-saas-enterprise-collection/update")
    suspend fun updateSaasEnterpriseCollection(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Collection rows are paged as untyped maps.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-saas-enterprise-collection/listPage")
    suspend fun listCollectionPage(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<HashMap<String, Any?>>>

    /**
     * Same signature and return type as getSaasCollectionInfoById. Only the path differs
     * (shop_saas_collection instead of shop-saas-enterprise-collection), so the numeric suffix is
     * what selects the endpoint.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_saas_collection/getInfoById")
    suspend fun getSaasCollectionInfoById2(@Field("id") id: String, @Field("desensitizationRange") desensitizationRange: Int): ResponseBean<ObjectCollection>

    @FormUrlEncoded
    @POST("web/youka/shop_saas_collection/save")
    suspend fun saveShopSaasCollection(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop_saas_collection/update")
    suspend fun updateShopSaasCollection(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Paged listing on the shop_saas_collection path, parallel to listCollectionPage.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_saas_collection/listPage")
    suspend fun listSaasCollectionPage(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<HashMap<String, Any?>>>

    // endregion

    // region 客户 Tag Groups

    @POST("web/youka/shop_enterprise_flow_tag_groups/list")
    suspend fun listEnterpriseFlowTagGroups(): ResponseBean<List<TagCategory>>

    /**
     * Tag group writes use JSON bodies except delete and move, which are form-encoded.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/shop_enterprise_flow_tag_groups/add")
    suspend fun addEnterpriseFlowTagGroup(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Form-encoded, in contrast with the JSON add and update calls beside it.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_enterprise_flow_tag_groups/delete")
    suspend fun deleteEnterpriseFlowTagGroup(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/shop_enterprise_flow_tag_groups/update")
    suspend fun updateEnterpriseFlowTagGroup(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Toggles enablement through a JSON body; the payload is untyped.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/shop_enterprise_flow_tag_groups/updateEnable")
    suspend fun updateEnterpriseFlowTagGroupEnable(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Form-encoded move; the ordering rules are decided by the server.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_enterprise_flow_tag_groups/move")
    suspend fun moveEnterpriseFlowTagGroup(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    // endregion

    // region Saas 客户 (Into)

    @FormUrlEncoded
    @POST("web/youka/shop-saas-enterprise-into/listPage")
    suspend fun listIntoPage(@FieldMap map: Map<String, Any?>): ResponseBean<ImportData>

    /**
     * Returns a typed EnterpriseIntoInfo, whereas getSaasIntoById2 returns an untyped map from a
     * different controller.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-saas-enterprise-into/getInfoById")
    suspend fun getSaasIntoById(@Field("id") id: Int, @Field("desensitizationRange") desensitizationRange: Int): ResponseBean<EnterpriseIntoInfo>

    @FormUrlEncoded
    @POST("web/youka/shop-saas-enterprise-into/add")
    suspend fun addSaasEnterpriseInto(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop-saas-enterprise-into/update")
    suspend fun updateSaasEnterpriseInto(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * addSaasInto and updateSaasInto return String payloads, while the enterprise-into add and
     * update calls above are untyped.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-saas-into/add")
    suspend fun addSaasInto(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    @FormUrlEncoded
    @POST("web/youka/shop-saas-into/update")
    suspend fun updateSaasInto(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    /**
     * Suffix 2 separates this shop-saas-into lookup from getSaasIntoById; it takes the same
     * arguments but returns an untyped map.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-saas-into/getById")
    suspend fun getSaasIntoById2(@Field("id") id: Int, @Field("desensitizationRange") desensitizationRange: Int): ResponseBean<HashMap<String, Any?>>

    /**
     * Shares ImportData as its result type with listIntoPage, so one parser serves both lists.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-saas-into/selectList")
    suspend fun selectIntoList(@FieldMap map: Map<String, Any?>): ResponseBean<ImportData>

    // endregion

    // region 客户 Follow Records

    @FormUrlEncoded
    @POST("web/youka/shop-enterprise-record/getFollowDetailType")
    suspend fun getEnterpriseFollowDetailTypes(@FieldMap map: Map<String, Any?>): ResponseBean<ArrayList<TypeDesc>>

    /**
     * Follow users come back as UserInfo2, not UserInfo, so the two types must not be mixed.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise-record/getFollowUser")
    suspend fun getEnterpriseFollowUsers(@FieldMap map: Map<String, Any?>): ResponseBean<ArrayList<UserInfo2>>

    /**
     * Paged follow records typed as FollowRecord2.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise-record/list/selectRecordList")
    suspend fun selectEnterpriseRecordList(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<FollowRecord2>>

    /**
     * Form-encoded insert. The clue variants below post to clue/ sub-paths with the same map
     * shape.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise-record/insert/record")
    suspend fun insertEnterpriseRecord(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop-enterprise-record/delete")
    suspend fun deleteEnterpriseRecord(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Clue-side insert on the same controller; only the path separates it from
     * insertEnterpriseRecord.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-enterprise-record/clue/insert/record")
    suspend fun insertClueRecord(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop-enterprise-record/clue/delete")
    suspend fun deleteClueRecord(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    // endregion

    // region 客户 Records Enterprise

    @FormUrlEncoded
    @POST("web/youka/shop_enterprise_flow_order_comment/add")
    suspend fun addEnterpriseOrderComment(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Comments are decoded as FollowRecord, while follow records use FollowRecord2.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_enterprise_flow_order_comment/selectList")
    suspend fun selectEnterpriseOrderComments(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<FollowRecord>>

    @FormUrlEncoded
    @POST("web/youka/shop_enterprise_flow_order_comment/delete")
    suspend fun deleteEnterpriseOrderComment(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Clue-side comment add; only the path separates it from addEnterpriseOrderComment.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_enterprise_flow_order_comment/clue/add")
    suspend fun addEnterpriseClueComment(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop_enterprise_flow_order_comment/clue/delete")
    suspend fun deleteEnterpriseClueComment(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    // endregion

    // region 客户 Records Order

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_clue/getOrderById")
    suspend fun getClueOrderById(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * Returns the updated order as an untyped map, so callers can refresh their view from the
     * reply.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_clue/updateOrgOrder")
    suspend fun updateClueOrgOrder(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_clue/addOrgOrder")
    suspend fun addClueOrgOrder(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_clue/delOrgOrder")
    suspend fun deleteClueOrgOrder(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Paged clue orders as untyped maps.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_clue/selectOrgOrdersList")
    suspend fun selectClueOrgOrders(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<HashMap<String, Any?>>>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_clue/updateCallRemark")
    suspend fun updateClueCallRemark(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_clue/receive")
    suspend fun receiveClueOrder(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Batch operation returning a String payload.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_clue/clueBatchOperate")
    suspend fun clueBatchOperate(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    // endregion

    // region 客户 签约 (saas)

    @FormUrlEncoded
    @POST("web/youka/shop_saas_enterpeise_sign/selectList")
    suspend fun selectSaasEnterpriseSigns(@FieldMap map: Map<String, Any?>): ResponseBean<CustomerContractBean>

    /**
     * Takes a typed id plus desensitizationRange, like the other info lookups that accept that
     * flag.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_saas_enterpeise_sign/info")
    suspend fun getSaasEnterpriseSignInfo(@Field("id") id: Int, @Field("desensitizationRange") desensitizationRange: Int): ResponseBean<HashMap<String, Any?>>

    /**
     * Form-encoded insert; the outcome is carried only by the envelope.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_saas_enterpeise_sign/insertSign")
    suspend fun insertSaasEnterpriseSign(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop_saas_enterpeise_sign/update")
    suspend fun updateSaasEnterpriseSign(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Cost lookup keyed by signId, decoded into CostBean.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-saas-enterprise-sign-cost/get")
    suspend fun getSaasEnterpriseSignCost(@Field("signId") signId: Int): ResponseBean<CostBean>

    /**
     * The path contains a double slash before operationCost, and it is sent exactly as written
     * here.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-saas-enterprise-sign-cost//operationCost")
    suspend fun getSaasEnterpriseSignCostOperation(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    /**
     * Same shape as getSaasEnterpriseSignCost but on the shop-saas-sign-cost controller.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-saas-sign-cost/get")
    suspend fun getSaasSignCost(@Field("signId") signId: Int): ResponseBean<CostBean>

    /**
     * Returns a String payload like its enterprise counterpart.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-saas-sign-cost/operationCost")
    suspend fun getSaasSignCostOperation(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    // endregion

    // region 客户 Appoint Visit

    @FormUrlEncoded
    @POST("web/youka/shop-appoint-visit-enterprise/getById")
    suspend fun getAppointVisitEnterpriseById(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * Appoint-visit listing, paged as untyped maps.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-appoint-visit-enterprise/list")
    suspend fun listAppointVisitEnterprise(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<HashMap<String, Any?>>>

    @FormUrlEncoded
    @POST("web/youka/shop-appoint-visit-enterprise/add")
    suspend fun addAppointVisitEnterprise(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Update returns the record as an untyped map.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-appoint-visit-enterprise/update")
    suspend fun updateAppointVisitEnterprise(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * The delete call's payload is declared as a PageBean of maps, so the converter will try to
     * read the data slot in that shape.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-appoint-visit-enterprise/delete/visit")
    suspend fun deleteAppointVisitEnterprise(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<HashMap<String, Any?>>>

    /**
     * Adds an assist entry to an enterprise appointment; the plain shop-appoint-visit group has a
     * matching call.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-appoint-visit-enterprise/addShopAppointVisitAssist")
    suspend fun addAppointVisitEnterpriseAssist(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    // endregion

    // region 客户 Enterprise 协助

    @FormUrlEncoded
    @POST("web/youka/shop-enterprise-flow-assist/save")
    suspend fun saveEnterpriseFlowAssist(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    // endregion

    // region 消息

    @POST("web/youka/socket-push/all-message-group")
    suspend fun listAllMessageGroups(): ResponseBean<List<TabMsgBean>>

    /**
     * A single Int id selects the notice, which is decoded into NoticeBean.
     */
    @FormUrlEncoded
    @POST("web/youka/socket-push/getById")
    suspend fun getSocketPushById(@Field("id") id: Int): ResponseBean<NoticeBean>

    /**
     * The content comes back as a raw String payload.
     */
    @FormUrlEncoded
    @POST("web/youka/socket-push/getContentOfCustomerIdById")
    suspend fun getContentByCustomerId(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    /**
     * The payload is a Boolean rather than Any, so callers can read the server's verdict directly.
     */
    @FormUrlEncoded
    @POST("web/youka/socket-push/mark-read")
    suspend fun markMessageRead(@FieldMap map: Map<String, Any?>): ResponseBean<Boolean>

    /**
     * Message paging is decoded into MsgNotice.
     */
    @FormUrlEncoded
    @POST("web/youka/socket-push/message-list")
    suspend fun listSocketMessages(@FieldMap map: Map<String, Any?>): ResponseBean<MsgNotice>

    // endregion

    // region 客户 Records Contact/Customer Service

    @FormUrlEncoded
    @POST("web/youka/shop-product-flow-order-contact/selectContactDetail")
    suspend fun selectContactDetail(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * The app-specific list and selectContactListByOrderId share request and response types but
     * hit different paths.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-product-flow-order-contact/selectAppContactListByOrderId")
    suspend fun selectAppContactsByOrderId(@FieldMap map: Map<String, Any?>): ResponseBean<List<HashMap<String, Any?>>>

    @FormUrlEncoded
    @POST("web/youka/shop-product-flow-order-contact/selectContactListByOrderId")
    suspend fun selectContactListByOrderId(@FieldMap map: Map<String, Any?>): ResponseBean<List<HashMap<String, Any?>>>

    /**
     * Contact writes on this controller all send JSON bodies: update, delete and save.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/shop-product-flow-order-contact/updateOrderContact")
    suspend fun updateOrderContact(@Body map: Map<String, Any?>): ResponseBean<Any>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/shop-product-flow-order-contact/deleteOrderContact")
    suspend fun deleteOrderContact(@Body map: Map<String, Any?>): ResponseBean<Any>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/shop-product-flow-order-contact/saveOrderContact")
    suspend fun saveOrderContact(@Body map: Map<String, Any?>): ResponseBean<Any>

    // endregion

    // region 客户 Records Follow (normal customers)

    @FormUrlEncoded
    @POST("web/youka/shop-product-flow-order-follow/getFollowDetailType")
    suspend fun getOrderFollowDetailTypes(@FieldMap map: Map<String, Any?>): ResponseBean<ArrayList<TypeDesc>>

    /**
     * Order-side follow users, decoded as UserInfo2 like the enterprise-side variant.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-product-flow-order-follow/getFollowUser")
    suspend fun getOrderFollowUsers(@FieldMap map: Map<String, Any?>): ResponseBean<ArrayList<UserInfo2>>

    @FormUrlEncoded
    @POST("web/youka/shop-product-flow-order-follow/add")
    suspend fun addOrderFollow(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Order follow records use the same FollowRecord2 paging as selectEnterpriseRecordList.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-product-flow-order-follow/selectRecordList")
    suspend fun selectOrderFollowRecords(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<FollowRecord2>>

    @FormUrlEncoded
    @POST("web/youka/shop-product-flow-order-follow/delete")
    suspend fun deleteOrderFollow(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Clue-side add; only the path separates it from addOrderFollow.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-product-flow-order-follow/clue/add")
    suspend fun addClueOrderFollow(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop-product-flow-order-follow/clue/delete")
    suspend fun deleteClueOrderFollow(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    // endregion

    // region 客户 Records Order (shop order)

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/getOrderById")
    suspend fun getOrderById(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * Update returns the order as an untyped map.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/updateOrgOrder")
    suspend fun updateOrderOrgOrder(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/addOrgOrder")
    suspend fun addOrderOrgOrder(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/delOrgOrder")
    suspend fun deleteOrderOrgOrder(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Decodes into CustomerBean, the same type listEnterprisePage returns.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/selectOrgOrdersList")
    suspend fun selectOrderOrgOrders(@FieldMap map: Map<String, Any?>): ResponseBean<CustomerBean>

    /**
     * Paged Gh list as untyped maps.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/selectGhList")
    suspend fun selectOrderGhList(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<HashMap<String, Any?>>>

    /**
     * Batch call returning ImportProgress, matching batchGetEnterpriseGh on the enterprise side.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/v2/batchGetCustomersOnTheHighSeas")
    suspend fun batchGetHighSeasCustomers(@FieldMap map: Map<String, Any?>): ResponseBean<ImportProgress>

    /**
     * Batch distribution returns a String payload.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/v2/batchDistribute")
    suspend fun batchDistributeOrders(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/callMark")
    suspend fun updateOrderCallMark(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/customerFocus")
    suspend fun updateCustomerFocus(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * The check result is carried only by the envelope, since the payload is untyped.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/judgeOrderPhone")
    suspend fun judgeOrderPhone(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * A single String id, unlike getOrderById, which takes a filter map.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/getByIdForSaas")
    suspend fun getOrderByIdForSaas(@Field("id") id: String): ResponseBean<HashMap<String, Any?>>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/getOrderByIdToBusinessCenter")
    suspend fun getOrderByIdForBusinessCenter(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * JSON body counterpart of transferEnterpriseOrderToSea.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/shop_product_flow_order/orderSeaTransfer")
    suspend fun transferOrderToSea(@Body map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/removeSeas")
    suspend fun removeOrderSeas(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Untyped progress payload, as on the enterprise controller.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/getBatchProgress")
    suspend fun getOrderBatchProgress(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order/clue/removeSeas")
    suspend fun removeClueOrderSeas(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    // endregion

    // region Files

    @Multipart
    @POST("web/img/upload")
    suspend fun uploadFile(
        @Query("pictureType") pictureType: String = "common",
        @Part part: MultipartBody.Part
    ): ResponseBean<List<OssUploadBean>>

    /**
     * pictureType has a Kotlin default and comes before the parts. To rely on the default, Kotlin
     * callers must pass parts by name (uploadImg(parts = list)); Java callers get no default and
     * must supply it. The value goes in the query string while the parts form the multipart body.
     */
    @Multipart
    @POST("web/img/upload")
    suspend fun uploadImg(
        @Query("pictureType") pictureType: String = "img",
        @Part parts: List<MultipartBody.Part>
    ): ResponseBean<List<OssUploadBean>>

    /**
     * Temporary storage credentials come back as StsCredentials for the JSON request described in
     * the body.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/oss_upload/getUploadStsToken")
    suspend fun getUploadStsToken(@Body map: Map<String, Any?>): ResponseBean<StsCredentials>

    /**
     * Sends one multipart part and returns a single OssUploadBean, not a list.
     */
    @Multipart
    @POST("web/youka/video/transUpload")
    suspend fun uploadTransVideo(@Part part: MultipartBody.Part): ResponseBean<OssUploadBean>

    /**
     * Form-encoded delete on the video controller.
     */
    @FormUrlEncoded
    @POST("web/youka/video/transDeleteUpload")
    suspend fun deleteTransUpload(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    // endregion

    // region 客户 补商机

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_customer_feedback/getFeedBackByOrderId")
    suspend fun getFeedbackByOrderId(@FieldMap map: Map<String, Any?>): ResponseBean<FeedbackInfo>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_customer_feedback/insert")
    suspend fun insertCustomerFeedback(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    // endregion

    // region 客户 OrgOrders

    @POST("web/youka/shop_product_flow_order_tag_groups/list")
    suspend fun listOrderTagGroups(): ResponseBean<List<TagCategory>>

    /**
     * Order tag group calls mirror the enterprise tag group set, with the same choice of JSON or
     * form per operation.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/shop_product_flow_order_tag_groups/add")
    suspend fun addOrderTagGroup(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Form-encoded delete, in contrast with the JSON add and update calls beside it.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_tag_groups/delete")
    suspend fun deleteOrderTagGroup(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/shop_product_flow_order_tag_groups/update")
    suspend fun updateOrderTagGroups(@Body map: Map<String, Any?>): ResponseBean<Any>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/shop_product_flow_order_tag_groups/updateEnable")
    suspend fun updateOrderTagGroupEnable(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Form-encoded move, as on the enterprise side.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_tag_groups/move")
    suspend fun moveOrderTagGroup(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    // endregion

    // region 客户 Saas Open Sea / Enterprise Open Sea

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/order_open_sea_manage_config/openSeaListExclude")
    suspend fun listExcludedOpenSeaOrders(@Body map: Map<String, Any?>): ResponseBean<List<OpenSea>>

    /**
     * Admin config lists for both order and enterprise open seas decode into the same OpenSea
     * type.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/order_open_sea_manage_config/adminConfigList")
    suspend fun listOrderOpenSeaAdminConfigs(@Body map: Map<String, Any?>): ResponseBean<List<OpenSea>>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/enterprise_open_sea_manage_config/openSeaListExclude")
    suspend fun listExcludedEnterpriseOpenSea(@Body map: Map<String, Any?>): ResponseBean<List<OpenSea>>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/enterprise_open_sea_manage_config/adminConfigList")
    suspend fun listEnterpriseAdminConfigs(@Body map: Map<String, Any?>): ResponseBean<List<OpenSea>>

    /**
     * The page column config shares the OpenSea element type with the open sea config lists.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/open_sea_page_column_config/configList")
    suspend fun listOpenSeaPageColumnConfigs(@Body map: Map<String, Any?>): ResponseBean<List<OpenSea>>

    /**
     * The permission flag is returned as a String, so callers compare text values.
     */
    @FormUrlEncoded
    @POST("web/youka/order_open_sea_manage_config/permissionFlag")
    suspend fun getOrderOpenSeaPermissionFlag(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    @FormUrlEncoded
    @POST("web/youka/enterprise_open_sea_manage_config/permissionFlag")
    suspend fun getEnterpriseOpenSeaPermissionFlag(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    /**
     * Recycle rules decode into SeaDetailBean; the enterprise variant below posts to a separate
     * path.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/recycleRules/open-sea-recycle-rules-config/queryStaffRecycleRule")
    suspend fun queryStaffRecycleRule(@Body map: Map<String, Any?>): ResponseBean<SeaDetailBean>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/recycleRules/enterprise-open-sea-recycle-rules-config/queryStaffRecycleRule")
    suspend fun queryEnterpriseStaffRecycleRule(@Body map: Map<String, Any?>): ResponseBean<SeaDetailBean>

    // endregion

    // region CallCenter

    @FormUrlEncoded
    @POST("web/youka/call_user_bind_dial_phone/queryDialNum")
    suspend fun queryDialNum(@FieldMap map: Map<String, Any?>): ResponseBean<CallerRecord>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenterStaff/queryPcEvokeMobile")
    suspend fun queryPcEvokeMobile(@Body map: Map<String, Any?>): ResponseBean<EvokeSetting>

    /**
     * The setter returns the resulting EvokeSetting, the same type queryPcEvokeMobile reads.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenterStaff/setPcEvokeMobile")
    suspend fun setPcEvokeMobile(@Body map: Map<String, Any?>): ResponseBean<EvokeSetting>

    /**
     * Same path as queryCallWay. This variant leaves the payload untyped, while queryCallWay
     * decodes the same reply into CallWay.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenterStaff/queryOrUpdateCallType")
    suspend fun queryOrUpdateCallType(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Shares its path with queryOrUpdateCallType, so both send the same kind of request; only the
     * declared payload type CallWay differs.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenterStaff/queryOrUpdateCallType")
    suspend fun queryCallWay(@Body map: Map<String, Any?>): ResponseBean<CallWay>

    /**
     * The outbound pre-check result is decoded into PreCheckSipBean.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenter/pre/outbound/check")
    suspend fun checkPreOutbound(@Body map: Map<String, Any?>): ResponseBean<PreCheckSipBean>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/call_user_bind_dial_phone/setDefaultDialNum")
    suspend fun setDefaultDialNum(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Result carried only by the envelope.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/call_user_bind_dial_phone/checkDialNum")
    suspend fun checkDialNum(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Decodes call center settings into CallCenterConfig.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/call_center_config/detail")
    suspend fun getCallCenterConfigDetail(@Body map: Map<String, Any?>): ResponseBean<CallCenterConfig>

    /**
     * Form-encoded request with a CallStatusBean reply.
     */
    @FormUrlEncoded
    @POST("web/youka/callCenter/getSpecialPhoneModelConf")
    suspend fun getSpecialPhoneModelConf(@FieldMap map: Map<String, Any?>): ResponseBean<CallStatusBean>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenter/setDefaultSipLine")
    suspend fun setDefaultSipLine(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Paged call rows on the shop-order-cdr controller as untyped maps.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-order-cdr/selectList")
    suspend fun selectOrderCdrList(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<HashMap<String, Any?>>>

    /**
     * getNextContactInfo, startAndGetContactInfo and recallRoundCallContact all return
     * ContactItem, but the first and last post forms while the start call sends JSON.
     */
    @FormUrlEncoded
    @POST("web/youka/callRoundContactInfo/getNextContactInfo")
    suspend fun getNextContactInfo(@FieldMap map: Map<String, Any?>): ResponseBean<ContactItem>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callRoundContactInfo/startAndGetContactInfo")
    suspend fun startAndGetContactInfo(@Body map: Map<String, Any?>): ResponseBean<ContactItem>

    /**
     * Returns a String payload after adding to the contacted process.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callRoundUncontactInfo/addToContactedProcess")
    suspend fun addToContactedProcess(@Body map: Map<String, Any?>): ResponseBean<String>

    /**
     * Round-call settings are read here as CallConfig; updateRoundCallConf writes them with an
     * untyped reply.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callRoundContactInfo/queryRoundCallConf")
    suspend fun queryRoundCallConf(@Body map: Map<String, Any?>): ResponseBean<CallConfig>

    /**
     * Form-encoded version of the uploadCallAudio path that sends only callRecordId and
     * fileLength, with no file content.
     */
    @FormUrlEncoded
    @POST("web/youka/callCenterRecord/uploadCallAudio")
    suspend fun uploadCallAudioRecord(
        @Field("callRecordId") callRecordId: String,
        @Field("fileLength") fileLength: Long
    ): ResponseBean<Any>

    @Multipart
    @POST("web/youka/callCenterRecord/uploadCallAudio")
    suspend fun uploadCallAudioFile(
        @Part part: MultipartBody.Part,
        @Query("callRecordId") callRecordId: String,
        @Query("fileLength") fileLength: Long
    ): ResponseBean<Any>

    /**
     * Multipart list upload whose payload is decoded as a Long.
     */
    @Multipart
    @POST("web/youka/callCenterRecord/uploadCallRecord")
    suspend fun uploadCallRecord(@Part parts: List<MultipartBody.Part>): ResponseBean<Long>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenterStaff/callRecordingPath")
    suspend fun getCallRecordingPath(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * JSON body to callEventLoop; the payload is untyped.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenterRecord/callEventLoop")
    suspend fun callEventLoop(@Body map: Map<String, Any?>): ResponseBean<Any>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenterRecord/newLinkmanList")
    suspend fun listNewLinkmen(@Body map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/callCenterRecord/uploadCallback")
    suspend fun uploadCallback(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Inbound lookup returning an ArrayList of CallCustomerInfo, so several matches per number are
     * possible.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenter/inbound/queryLinkInfo")
    suspend fun queryInboundLinkInfo(@Body map: Map<String, Any?>): ResponseBean<ArrayList<CallCustomerInfo>>

    /**
     * Decodes into RemarkStatus.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenter/checkNumberForLinkInfo")
    suspend fun checkNumberForLinkInfo(@Body map: Map<String, Any?>): ResponseBean<RemarkStatus>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenter/thePhoneIsBelongToMe")
    suspend fun checkPhoneBelongsToMe(@Body map: Map<String, Any?>): ResponseBean<Any>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenter/evokeAckStatus")
    suspend fun updateEvokeAckStatus(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * JSON body; the payload is untyped.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenter/sip/upAndDownCall")
    suspend fun upAndDownCall(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Line choices are decoded into LineConfig.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenter/v2/getLineSelector")
    suspend fun getLineSelector(@Body map: Map<String, Any?>): ResponseBean<LineConfig>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenter/sipQuickDialRelateCdr")
    suspend fun relateSipQuickDialCdr(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Returns a Long payload, the same type uploadCallRecord returns.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-order-cdr/add")
    suspend fun addOrderCdr(@FieldMap map: Map<String, Any?>): ResponseBean<Long>

    @FormUrlEncoded
    @POST("web/youka/shop-order-cdr/follow")
    suspend fun followOrderCdr(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Form-encoded binding call; only the envelope matters.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-order-cdr/cdrRelationUser")
    suspend fun bindCdrRelationUser(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_assist/save")
    suspend fun saveOrderAssist(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    // endregion

    // region Saas APP (工作台 / 待办 / 排序)

    @FormUrlEncoded
    @POST("web/youka/flow-package/selectOrganFlowList")
    suspend fun selectOrganFlowPackages(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<CustomerProduct>>

    /**
     * Purchase returns a String payload.
     */
    @FormUrlEncoded
    @POST("web/youka/flow-package/buyPackage")
    suspend fun buyFlowPackage(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    @FormUrlEncoded
    @POST("web/youka/flow-package/getById")
    suspend fun getFlowPackageById(@FieldMap map: Map<String, Any?>): ResponseBean<CustomerProduct>

    /**
     * The eight searchOrderInfoBy calls that follow take identical form maps and return the same
     * PageBean<CustomerSearchBean>. Only the path suffix (Pt or Qy, then nothing, Gh, Clue or
     * ClueRecycle) decides which search runs.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-main/searchOrderInfoByPt")
    suspend fun searchOrderInfoByPt(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<CustomerSearchBean>>

    @FormUrlEncoded
    @POST("web/youka/shop-main/searchOrderInfoByPtGh")
    suspend fun searchOrderInfoByPtGh(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<CustomerSearchBean>>

    @FormUrlEncoded
    @POST("web/youka/shop-main/searchOrderInfoByPtClue")
    suspend fun searchOrderInfoByPtClue(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<CustomerSearchBean>>

    @FormUrlEncoded
    @POST("web/youka/shop-main/searchOrderInfoByPtClueRecycle")
    suspend fun searchOrderInfoByPtClueRecycle(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<CustomerSearchBean>>

    /**
     * First of the four Qy search variants, the same shape as the Pt ones above.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-main/searchOrderInfoByQy")
    suspend fun searchOrderInfoByQy(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<CustomerSearchBean>>

    @FormUrlEncoded
    @POST("web/youka/shop-main/searchOrderInfoByQyGh")
    suspend fun searchOrderInfoByQyGh(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<CustomerSearchBean>>

    @FormUrlEncoded
    @POST("web/youka/shop-main/searchOrderInfoByQyClue")
    suspend fun searchOrderInfoByQyClue(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<CustomerSearchBean>>

    @FormUrlEncoded
    @POST("web/youka/shop-main/searchOrderInfoByQyClueRecycle")
    suspend fun searchOrderInfoByQyClueRecycle(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<CustomerSearchBean>>

    @FormUrlEncoded
    @POST("web/youka/saas_wait_contacted/selectContactedList")
    suspend fun selectContactedList(@FieldMap map: Map<String, Any?>): ResponseBean<TodoSortResult>

    /**
     * Counts come back as a map from String keys to Int values, chosen by the single type field.
     */
    @FormUrlEncoded
    @POST("web/youka/saas_wait_contacted/waitCount")
    suspend fun getWaitCount(@Field("type") type: Int): ResponseBean<HashMap<String, Int>>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_gh/selectNearGhList")
    suspend fun selectNearGhList(@FieldMap map: Map<String, Any?>): ResponseBean<TodoSortResult>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/shop_work_bench/aggregations")
    suspend fun getWorkBenchAggregations(@Body map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * Identical path, body type and result type to getWorkBenchAggregations, so the two calls are
     * interchangeable on the wire.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/shop_work_bench/aggregations")
    suspend fun getWorkBenchAggregationsAlt(@Body map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callRoundContactInfo/updateRoundCallConf")
    suspend fun updateRoundCallConf(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * JSON body to roundCallMobileHangUp; the payload is untyped.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callRoundContactInfo/roundCallMobileHangUp")
    suspend fun roundCallMobileHangUp(@Body map: Map<String, Any?>): ResponseBean<Any>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callRoundContactInfo/shutdown")
    suspend fun shutdownRoundCall(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Form-encoded recall that returns the ContactItem to dial.
     */
    @FormUrlEncoded
    @POST("web/youka/callRoundContactInfo/recall")
    suspend fun recallRoundCallContact(@FieldMap map: Map<String, Any?>): ResponseBean<ContactItem>

    /**
     * Round-call contacts paged as RoundCallPhoneBean.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callRoundContactInfo/selectRoundCallContactPages")
    suspend fun selectRoundCallContactPages(@Body map: Map<String, Any?>): ResponseBean<PageBean<RoundCallPhoneBean>>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callRoundContactInfo/relateCustomer")
    suspend fun relateRoundCallCustomer(@Body map: Map<String, Any?>): ResponseBean<Any>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callRoundContactInfo/syncRoundCallStatus")
    suspend fun syncRoundCallStatus(@Body map: Map<String, Any?>): ResponseBean<Any>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callRoundUncontactInfo/insertOrUpdate")
    suspend fun insertOrUpdateUncontactInfo(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Form-encoded, while insertOrUpdateUncontactInfo on the same controller sends JSON.
     */
    @FormUrlEncoded
    @POST("web/youka/callRoundUncontactInfo/delUncontactOrder")
    suspend fun deleteUncontactOrder(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/callRoundUncontactInfo/updateUncontactNumberResult")
    suspend fun updateUncontactNumberResult(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Progress payload left untyped.
     */
    @FormUrlEncoded
    @POST("web/youka/callRoundUncontactInfo/getImportProgress")
    suspend fun getUncontactImportProgress(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    // endregion

    // region 工作台 TO (Assign & Todo)

    @FormUrlEncoded
    @POST("web/youka/saas_assign_customer/listPage")
    suspend fun listAssignCustomers(@FieldMap map: Map<String, Any?>): ResponseBean<TodoSortResult>

    // endregion

    // region 轮呼任务

    @FormUrlEncoded
    @POST("web/youka/call-round-task/callRoundSelectByTaskId")
    suspend fun selectRoundTaskByTaskId(@FieldMap map: Map<String, Any?>): ResponseBean<RoundCallTaskItemBean>

    @FormUrlEncoded
    @POST("web/youka/call-round-task/changeTaskStatus")
    suspend fun changeRoundTaskStatus(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Decodes into TmpTaskInfo.
     */
    @FormUrlEncoded
    @POST("web/youka/call-round-task/terminatingRoundCallList")
    suspend fun listTerminatingRoundCalls(@FieldMap map: Map<String, Any?>): ResponseBean<TmpTaskInfo>

    /**
     * Saving the temporary task returns a String payload.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/call-round-task-add-tmp/addOrEdit")
    suspend fun saveRoundTaskTmp(@Body map: Map<String, Any?>): ResponseBean<String>

    /**
     * Posts to the path spelled batchInertToRoundTask, which must stay as written to match the
     * server route.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/call-round-task-add-tmp/batchInertToRoundTask")
    suspend fun batchInsertToRoundTask(@Body map: Map<String, Any?>): ResponseBean<String>

    /**
     * Temporary task query results are decoded into TaskResultBean.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/call-round-task-add-tmp/query")
    suspend fun queryRoundTaskTmp(@Body map: Map<String, Any?>): ResponseBean<TaskResultBean>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/call-round-task-add-tmp/delete")
    suspend fun deleteRoundTaskTmp(@Body map: Map<String, Any?>): ResponseBean<Any>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/call-round-task-add-tmp/deleteCache")
    suspend fun deleteRoundTaskTmpCache(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * The token is returned as a String payload.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/call-round-task/idempotentToken")
    suspend fun getIdempotentToken(@Body map: Map<String, Any?>): ResponseBean<String>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/call-round-task/deleteRoundTaskCommon")
    suspend fun deleteRoundTaskCommon(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Tasks are paged as RoundCallTaskItemBean, the same type selectRoundTaskByTaskId returns.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/call-round-task/callRoundTaskList")
    suspend fun listCallRoundTasks(@Body map: Map<String, Any?>): ResponseBean<PageBean<RoundCallTaskItemBean>>

    /**
     * Creation returns TaskResult.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/call-round-task/addCallRoundTask")
    suspend fun addCallRoundTask(@Body map: Map<String, Any?>): ResponseBean<TaskResult>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/call-round-task/deleteRoundTaskEnterprise")
    suspend fun deleteRoundTaskEnterprise(@Body map: Map<String, Any?>): ResponseBean<Any>

    // endregion

    // region 产品 / 审批 / 日程

    @FormUrlEncoded
    @POST("web/youka/shop_product/getById")
    suspend fun getProductById(@Field("id") id: Int): ResponseBean<ProductDetail>

    @FormUrlEncoded
    @POST("web/youka/shop_product/selectProductPageList")
    suspend fun selectProductPageList(@FieldMap map: Map<String, Any?>): ResponseBean<ProductBean>

    /**
     * Two typed Int fields, id and switchStatus, are sent as form values.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product/updateSwitchStatus")
    suspend fun updateProductSwitchStatus(@Field("id") id: Int, @Field("switchStatus") switchStatus: Int): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop_product/deleteSaasProduct")
    suspend fun deleteSaasProduct(@Field("id") id: Int): ResponseBean<Any>

    /**
     * Only the product id is sent.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product/submitToAudit")
    suspend fun submitProductToAudit(@Field("id") id: Int): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop_product/updateSmartInfo")
    suspend fun updateSmartInfo(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop_product/updateWithCapital")
    suspend fun updateWithCapital(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop_product/extendSwitch")
    suspend fun updateExtendSwitch(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop_product/popularizeProduct")
    suspend fun popularizeProduct(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Identities come back as ScopeRecord, the same type selectAuthSucceededIdentities returns.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product/selectIdentityOfAssociation")
    suspend fun selectAssociationIdentities(@FieldMap map: Map<String, Any?>): ResponseBean<List<ScopeRecord>>

    /**
     * Per-city counts are a list of untyped maps.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product/countByCity")
    suspend fun countProductByCity(@FieldMap map: Map<String, Any?>): ResponseBean<List<HashMap<String, Any?>>>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/shop_product/checkAuthentication")
    suspend fun checkProductAuthentication(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Parameterless POST that returns a list of Source.
     */
    @POST("web/youka/api-source/selectList")
    suspend fun listApiSources(): ResponseBean<List<Source>>

    @FormUrlEncoded
    @POST("web/youka/identity/saas-organ-identity/selectAuthSucceedWithScope")
    suspend fun selectAuthSucceededIdentities(@FieldMap map: Map<String, Any?>): ResponseBean<List<ScopeRecord>>

    @FormUrlEncoded
    @POST("web/youka/shop_product/updateMassForTheGuest")
    suspend fun updateMassForCustomers(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Decodes into CityFilter.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product/saturated")
    suspend fun getSaturatedProduct(@FieldMap map: Map<String, Any?>): ResponseBean<CityFilter>

    /**
     * Parameterless calls such as this one and selectProvinceAndCity send empty POST bodies.
     */
    @POST("web/youka/shop_product/selectProductApplyConditions")
    suspend fun selectProductApplyConditions(): ResponseBean<List<ConditionOption>>

    @POST("web/youka/bse-province/selectProvinceAndCity")
    suspend fun selectProvinceAndCity(): ResponseBean<List<CityData>>

    /**
     * Product-order comments mirror the enterprise comment calls, including the clue/ variants.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_comment/add")
    suspend fun addOrderComment(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_comment/clue/add")
    suspend fun addClueOrderComment(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Paged as FollowRecord, the same type selectEnterpriseOrderComments uses.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_comment/selectList")
    suspend fun selectOrderCommentList(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<FollowRecord>>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_comment/delete")
    suspend fun deleteOrderComment(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop_product_flow_order_comment/clue/delete")
    suspend fun deleteClueOrderComment(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Board data decoded into ProductSwitch from a JSON request.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/shop-main/board")
    suspend fun getShopMainBoard(@Body map: Map<String, Any?>): ResponseBean<ProductSwitch>

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/process/helpNode")
    suspend fun getProcessHelpNode(@Body map: Map<String, Any?>): ResponseBean<String>

    /**
     * processInfoListId is a Long, unlike the Int ids the other process calls take; the payload is
     * a Boolean.
     */
    @FormUrlEncoded
    @POST("web/youka/processInfoList/activate")
    suspend fun activateProcessInfo(@Field("processInfoListId") processInfoListId: Long): ResponseBean<Boolean>

    /**
     * Approval returns a String payload.
     */
    @FormUrlEncoded
    @POST("web/youka/processInfoList/approval")
    suspend fun approveProcessInfo(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    /**
     * Both id and remark are non-null in Kotlin, so an empty remark has to be sent as an empty
     * String.
     */
    @FormUrlEncoded
    @POST("web/youka/process/recall")
    suspend fun recallProcess(@Field("id") id: Int, @Field("remark") remark: String): ResponseBean<String>

    @FormUrlEncoded
    @POST("web/youka/process/transfer")
    suspend fun transferProcess(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    @FormUrlEncoded
    @POST("web/youka/process/cancel")
    suspend fun cancelProcess(@Field("id") id: Int): ResponseBean<String>

    /**
     * Object detail is returned as an untyped map.
     */
    @FormUrlEncoded
    @POST("web/youka/process/handleObjectDetail")
    suspend fun getProcessObjectDetail(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * The Int id yields an ApprovalProcess.
     */
    @FormUrlEncoded
    @POST("web/youka/process/getDetails")
    suspend fun getProcessDetails(@Field("id") id: Int): ResponseBean<ApprovalProcess>

    @FormUrlEncoded
    @POST("web/youka/saas_organ_info/getOrganInfo")
    suspend fun getOrganInfo(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * Parameterless lookup returning CapacityInfo.
     */
    @POST("web/youka/saas_organ_info/getVideoCapacity")
    suspend fun getVideoCapacity(): ResponseBean<CapacityInfo>

    /**
     * The serial number comes back as a String for the given tableType.
     */
    @FormUrlEncoded
    @POST("web/youka/saas_business_id/getSerialNumber")
    suspend fun getSerialNumber(@Field("tableType") tableType: Int): ResponseBean<String>

    /**
     * A single Int id yields a ScheduleBean.
     */
    @FormUrlEncoded
    @POST("web/youka/saas_schedule/getById")
    suspend fun getScheduleById(@Field("id") id: Int): ResponseBean<ScheduleBean>

    @FormUrlEncoded
    @POST("web/youka/shop-appoint-visit/getById")
    suspend fun getAppointVisitById(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * Plain appointment listing, parallel to listAppointVisitEnterprise.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-appoint-visit/list")
    suspend fun listAppointVisit(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<HashMap<String, Any?>>>

    @FormUrlEncoded
    @POST("web/youka/shop-appoint-visit/add")
    suspend fun addAppointVisit(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop-appoint-visit/update")
    suspend fun updateAppointVisit(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * Like the enterprise variant, the delete payload is declared as a PageBean of maps.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-appoint-visit/delete/visit")
    suspend fun deleteAppointVisit(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<HashMap<String, Any?>>>

    @FormUrlEncoded
    @POST("web/youka/shop-appoint-visit/addShopAppointVisitAssist")
    suspend fun addAppointVisitAssist(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * The parameter value arrives as a String payload for the given code.
     */
    @FormUrlEncoded
    @POST("web/youka/sys-param/getSysParamByCode")
    suspend fun getSysParamByCode(@Field("code") code: String): ResponseBean<String>

    // endregion

    // region 签约 / 线下业务

    @FormUrlEncoded
    @POST("web/youka/shop-saas-sign/selectList")
    suspend fun selectSaasSigns(@FieldMap map: Map<String, Any?>): ResponseBean<CustomerContractBean>

    /**
     * Info lookup with an id and the desensitizationRange flag.
     */
    @FormUrlEncoded
    @POST("web/youka/shop-saas-sign/info")
    suspend fun getSaasSignInfo(@Field("id") id: Int, @Field("desensitizationRange") desensitizationRange: Int): ResponseBean<HashMap<String, Any?>>

    @FormUrlEncoded
    @POST("web/youka/shop-saas-sign/insertSign")
    suspend fun insertSign(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/shop-saas-sign/update")
    suspend fun updateSaasSign(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * The order-level and enterprise-level offline business lookups return untyped maps from
     * separate controllers.
     */
    @FormUrlEncoded
    @POST("web/youka/shop_order_offline_business/getInfoByOrderId")
    suspend fun getOfflineBusinessByOrderId(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    @FormUrlEncoded
    @POST("web/youka/shop_enterprise_offline_business/getInfoByOrderId")
    suspend fun getEnterpriseOfflineBusinessByOrderId(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    // endregion

    // region 组件数据

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/component_data/echoAcquire")
    suspend fun acquireComponentEcho(@Body map: Map<String, Any?>): ResponseBean<ArrayList<String>>

    /**
     * Shares echoAcquire with acquireComponentEcho but decodes the payload into Department
     * entries.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/component_data/echoAcquire")
    suspend fun acquireComponentData(@Body map: Map<String, Any?>): ResponseBean<ArrayList<Department>>

    /**
     * Paged component data, also decoded into Department entries.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/component_data/pageAcquire")
    suspend fun acquireComponentDataPage(@Body map: Map<String, Any?>): ResponseBean<ArrayList<Department>>

    // endregion

    // region 自定义表单

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/quoteFieldData/list")
    suspend fun listQuoteFieldData(@Body map: Map<String, Any?>): ResponseBean<ArrayList<HashMap<String, Any?>>>

    // endregion

    // region 其他

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenter/releaseGlobalDialLock")
    suspend fun releaseGlobalDialLock(@Body map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Two typed form fields, perms as a String and roleId as an Int, decoded into PermissionBean.
     */
    @FormUrlEncoded
    @POST("web/youka/todo_item_list/hasPermssion")
    suspend fun hasTodoPermission(@Field("perms") perms: String, @Field("roleId") roleId: Int): ResponseBean<PermissionBean>

    @FormUrlEncoded
    @POST("web/youka/todo_item_list/getCalleeNumber")
    suspend fun getCalleeNumber(@FieldMap map: Map<String, Any?>): ResponseBean<String>

    /**
     * Audit process rows are paged as ReplayFlowBean.
     */
    @FormUrlEncoded
    @POST("web/youka/todo_item_list/getTodoItemAuditProcessList")
    suspend fun getTodoItemAuditProcessList(@FieldMap map: Map<String, Any?>): ResponseBean<PageBean<ReplayFlowBean>>

    /**
     * Parameterless list of untyped config maps.
     */
    @POST("web/youka/saas_customer_contact_config/selectList")
    suspend fun selectCustomerContactConfigs(): ResponseBean<ArrayList<HashMap<String, Any?>>>

    @FormUrlEncoded
    @POST("web/youka/saas_customer_progress_config/selectList")
    suspend fun selectCustomerProgressConfigs(@FieldMap map: Map<String, Any?>): ResponseBean<ArrayList<CustomerProgressConfig>>

    /**
     * Insert returns the stored DeletionRecord, the same type listDeleteReasonConfigs returns.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/saas_delete_reason_config/insert")
    suspend fun insertDeleteReasonConfig(@Body map: Map<String, Any?>): ResponseBean<DeletionRecord>

    @FormUrlEncoded
    @POST("web/youka/saas_delete_reason_config/selectList")
    suspend fun listDeleteReasonConfigs(@FieldMap map: Map<String, Any?>): ResponseBean<List<DeletionRecord>>

    @POST("web/youka/todo_item_list/processSelectorList")
    suspend fun listProcessSelectors(): ResponseBean<List<ScreenMenuBean>>

    /**
     * Publish log state decoded into LogState.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/saas-version-publish/showPublishLog")
    suspend fun showPublishLog(@Body map: Map<String, Any?>): ResponseBean<LogState>

    @FormUrlEncoded
    @POST("web/youka/saas-version-publish/confirm")
    suspend fun confirmVersionPublish(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/role_extra_config/queryAppLocalDialSwitch")
    suspend fun queryAppLocalDialSwitch(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    @FormUrlEncoded
    @POST("web/youka/rolePermission/canViewOrder")
    suspend fun canViewOrder(@FieldMap map: Map<String, Any?>): ResponseBean<Any>

    /**
     * Returns a single MenuGroup for the given roleId.
     */
    @FormUrlEncoded
    @POST("web/youka/organ_menu/getOrganMenulist")
    suspend fun getOrganMenuList(@Field("roleId") roleId: Int): ResponseBean<MenuGroup>

    /**
     * Both viewPosition and tag are required Strings sent as form fields.
     */
    @FormUrlEncoded
    @POST("web/youka/guest-user-metadata/getMetadataFieldClient")
    suspend fun getMetadataFieldClient(@Field("viewPosition") viewPosition: String, @Field("tag") tag: String): ResponseBean<List<GuestUserMetadataField>>

    @FormUrlEncoded
    @POST("web/youka/user-trans-detail/getSaasAccoutInfos")
    suspend fun getSaasAccountInfos(@FieldMap map: Map<String, Any?>): ResponseBean<HashMap<String, Any?>>

    /**
     * Decodes into ActivityPostBean.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/activityPoster/enableActivityPosterList")
    suspend fun listEnabledActivityPosters(@Body map: Map<String, Any?>): ResponseBean<ActivityPostBean>

    @FormUrlEncoded
    @POST
    suspend fun getAppUpdate(@Url url: String, @Field("agentType") agentType: Int, @Field("versionCode") versionCode: Int): ResponseBean<AppVersion>

    /**
     * Same dynamic-URL pattern as getAppUpdate, sending one phone field and decoding a
     * ServerConfig.
     */
    @FormUrlEncoded
    @POST
    suspend fun queryByUrlAndPhone(@Url url: String, @Field("phone") phone: String): ResponseBean<ServerConfig>

    /**
     * Linked call history paged as HistoryCallBean.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenterRecord/linkedCdrList")
    suspend fun listLinkedCdr(@Body map: Map<String, Any?>): ResponseBean<PageBean<HistoryCallBean>>

    /**
     * Audio entries paged as AudioRecord from a JSON request.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("web/youka/callCenterRecord/audioList")
    suspend fun listCallAudio(@Body map: Map<String, Any?>): ResponseBean<PageBean<AudioRecord>>

    // endregion

}
