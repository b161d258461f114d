/*
 * 替身：应用所连 SaaS 后端的接口表。路径（去掉 web/youka/ 前缀）→（集合, 操作），一行一个接口；
 * 登录、验证码、会话、用户信息、版本检查这几个不走这里，见 Accounts.kt。
 */
package stubs.server

import com.google.gson.JsonObject

val ROUTES: Map<String, Route> = mapOf(
    // J01/J04/J05 角色菜单树（MenuGroup：frontMenus/adminMenus）
    "organ_menu/getOrganMenulist" to Route("roleMenus", Op.DETAIL, key = "roleId"),
    // J02 协议地址等系统参数
    "sys-param/getSysParamByCode" to Route("sysParam", Op.VALUE, key = "code", field = "value"),
    // J08 主界面
    "api-source/selectList" to Route("source", Op.LIST),
    "socket-push/all-message-group" to Route("messageGroup", Op.LIST),
    "saas-version-publish/showPublishLog" to Route("publishLog", Op.ONE),
    "saas-version-publish/confirm" to Route("publishLog", Op.MERGE, set = JsonObject().apply { addProperty("isShow", false) }),
    "activityPoster/enableActivityPosterList" to Route("activityPoster", Op.ONE),
    "guest-user-metadata/getMetadataFieldClient" to Route("metadataField", Op.LIST),
    "user-info-config/defaultUserInfoConfig" to Route("userConfig", Op.ONE),
    "user-info-config/updateUserConfig" to Route("userConfig", Op.MERGE),
    "callCenterStaff/callRecordingPath" to Route("callRecordPath", Op.VALUE, key = "phoneBrand", field = "callRecordingPath"),
    // J08 主界面的标签页启动时所调：工作台排行榜（IncomeSummary）
    "organ_department_achievements_statis/rank" to Route("rank", Op.ONE),
    // 通用的列表/详情/增/改/删：企业客户
    "shop-enterprise/get/pageList" to Route("enterprise", Op.PAGE),
    "shop-enterprise/getById" to Route("enterprise", Op.DETAIL),
    "shop-enterprise/insert/shopEnterprise" to Route("enterprise", Op.ADD_ID),
    "shop-enterprise/update/shopEnterprise" to Route("enterprise", Op.UPDATE),
    "shop-enterprise/delete" to Route("enterprise", Op.DELETE),
    // 个人客户
    "shop_product_flow_order/selectOrgOrdersList" to Route("order", Op.PAGE),
    "shop_product_flow_order/getOrderById" to Route("order", Op.DETAIL),
    "shop_product_flow_order/addOrgOrder" to Route("order", Op.ADD),
    "shop_product_flow_order/updateOrgOrder" to Route("order", Op.UPDATE),
    "shop_product_flow_order/delOrgOrder" to Route("order", Op.DELETE),
    // J17/J75 服务端下发的表单（按 tableType 取分组与字段）；新建企业客户时保存联系人
    "table_column_config/pagePosition" to Route("pagePosition", Op.DETAIL, key = "tableType"),
    "shop-enterprise/saveLinkInfo" to Route("enterpriseLink", Op.ADD_ID),
    // J15–J17 客户列表的筛选模板、排序列、列配置、状态选项与标签分组；详情与阶段选项；详情移入公海（所选公海来自 openSeaListExclude）
    "table_column_config/listByType" to Route("columnList", Op.VALUE, key = "tableType", field = "columns"),
    "saas_customer_contact_config/selectList" to Route("contactConfig", Op.LIST),
    "shop_product_flow_order_tag_groups/list" to Route("orderTagGroups", Op.LIST),
    "shop_enterprise_flow_tag_groups/list" to Route("enterpriseTagGroups", Op.LIST),
    "order_open_sea_manage_config/openSeaListExclude" to Route("openSea", Op.LIST),
    "organ_search_template/listByType" to Route("searchTemplate", Op.LIST),
    "table_column_config/getSortColumnId" to Route("sortColumn", Op.LIST),
    "shop_product_flow_order/getOrderByIdToBusinessCenter" to Route("order", Op.DETAIL),
    "saas_customer_progress_config/selectList" to Route("progressConfig", Op.LIST),
    "shop_product_flow_order/removeSeas" to Route("order", Op.DELETE, field = "followRecordIds"),
    // J18–J25 客户：列表操作、详情各页、标签、跟进、联系人、删除、评价、协作人、选人
    // J10–J14 工作台：看板、全局搜索、速拨、业务列表与筛选
    // J26–J29 公海与线索
    // J30–J36 预约与签约
    // J37–J42 进件与回款
    // J43–J49 产品、推广、流量包、参数配置
    // J50–J52、B2–B4、B6 通话
    "callCenterStaff/queryOrUpdateCallType" to Route("callWay", Op.MERGE), // J50 员工呼叫方式（查询或改默认方式，CallRoutes）
    "callCenter/v2/getLineSelector" to Route("sipLines", Op.ONE), // J50 SIP 线路
    "user-info-config/checkUploadSet" to Route("uploadSet", Op.VALUE, key = "scope", field = "value"), // J50 是否已设上传录音
    "shop-order-cdr/add" to Route("cdr", Op.ADD_ID), // J50 拨号前记通话记录，回 call id
    "callCenter/pre/outbound/check" to Route("preCheck", Op.ADD_ID), // J50/J51 外呼预检（CallRoutes 按被叫客户作答）
    "shop-order-cdr/follow" to Route("cdrFollow", Op.ADD), // J50 有客户时补记的跟进通话记录
    "shop_product_flow_order/callMark" to Route("order", Op.UPDATE), // J52 通话后标记个人客户的通话结果
    "shop-enterprise/callMark" to Route("enterprise", Op.UPDATE), // J52 通话后标记企业客户的通话结果
    // J53–J58 轮呼任务
    // J59–J60、B1 实时通道与电脑端拨号
    "callCenter/evokeAckStatus" to Route("evokeAck", Op.ADD), // J59 电脑端唤起拨号的回执
    "shop-order-cdr/cdrRelationUser" to Route("cdr", Op.UPDATE), // J60 通话关联客户（CallRoutes 按 cdrId）
    // J61–J66 消息、待办与审批
    // J67–J74 我的与设置
    // J76、B5、B9 图片上传、推送、安装包下载
)
