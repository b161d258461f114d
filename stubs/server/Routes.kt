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
    // J43 精准产品列表（按 type、产品名筛选，见 ProductRoutes.kt）、上下架、删除、产品总开关（看板）
    "shop_product/selectProductPageList" to Route("product", Op.PAGE),
    "shop_product/updateSwitchStatus" to Route("product", Op.UPDATE),
    "shop_product/deleteSaasProduct" to Route("product", Op.DELETE),
    "shop-main/board" to Route("board", Op.ONE),
    "shop_product/extendSwitch" to Route("board", Op.MERGE),
    // J44/J47 产品详情（包成 ProductDetailBean，见 ProductRoutes.kt）、提审
    "shop_product/getById" to Route("product", Op.DETAIL),
    "shop_product/submitToAudit" to Route("product", Op.UPDATE),
    // J46/J47 智能推广设置、推送接收人
    "shop_product/updateSmartInfo" to Route("product", Op.UPDATE),
    "shop_product/updateMassForTheGuest" to Route("product", Op.UPDATE),
    // J46/J47 选部门、选人员；J47 投放城市（省市树）
    "department/viewDepartmentList" to Route("department", Op.LIST),
    "user-info/getOrgUserInfoList" to Route("orgUser", Op.LIST),
    "bse-province/selectProvinceAndCity" to Route("provinceCity", Op.LIST),
    // J45 新建/编辑产品：申请条件选项、可关联的主体
    "shop_product/selectProductApplyConditions" to Route("productCondition", Op.LIST),
    "identity/saas-organ-identity/selectAuthSucceedWithScope" to Route("organIdentity", Op.LIST),
    // J48 流量包列表、详情（按 flowPackageOrganId）与购买（机构账户扣款，均见 ProductRoutes.kt）、余额与钱包
    "flow-package/selectOrganFlowList" to Route("flowPackage", Op.PAGE),
    "flow-package/getById" to Route("flowPackage", Op.DETAIL),
    "flow-package/buyPackage" to Route("flowPackage", Op.UPDATE),
    "user-trans-detail/getSaasAccoutInfos" to Route("saasAccount", Op.ONE),
    "user-wallet/selectWallet" to Route("userWallet", Op.LIST),
    // J49 标签分组：新增、修改（给新标签发 id）、启用、上移下移、删除（个人/企业两套）
    "shop_product_flow_order_tag_groups/add" to Route("orderTagGroups", Op.ADD),
    "shop_product_flow_order_tag_groups/update" to Route("orderTagGroups", Op.UPDATE),
    "shop_product_flow_order_tag_groups/updateEnable" to Route("orderTagGroups", Op.UPDATE),
    "shop_product_flow_order_tag_groups/move" to Route("orderTagGroups", Op.UPDATE),
    "shop_product_flow_order_tag_groups/delete" to Route("orderTagGroups", Op.DELETE),
    "shop_enterprise_flow_tag_groups/add" to Route("enterpriseTagGroups", Op.ADD),
    "shop_enterprise_flow_tag_groups/update" to Route("enterpriseTagGroups", Op.UPDATE),
    "shop_enterprise_flow_tag_groups/updateEnable" to Route("enterpriseTagGroups", Op.UPDATE),
    "shop_enterprise_flow_tag_groups/move" to Route("enterpriseTagGroups", Op.UPDATE),
    "shop_enterprise_flow_tag_groups/delete" to Route("enterpriseTagGroups", Op.DELETE),
    // J50–J52、B2–B4、B6 通话
    // J53–J58 轮呼任务
    // J59–J60、B1 实时通道与电脑端拨号
    // J61–J66 消息、待办与审批
    // J67–J74 我的与设置
    // J76、B5、B9 图片上传、推送、安装包下载
)
