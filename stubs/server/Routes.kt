/*
 * 替身：应用所连 SaaS 后端的接口表。路径（去掉 web/youka/ 前缀）→（集合, 操作），一行一个接口；
 * 登录、验证码、会话、用户信息、版本检查这几个不走这里，见 Accounts.kt。
 */
package stubs.server

import com.google.gson.JsonObject

val ROUTES: Map<String, Route> = mapOf(
    // 角色菜单树（MenuGroup：frontMenus/adminMenus）
    "organ_menu/getOrganMenulist" to Route("roleMenus", Op.DETAIL, key = "roleId"),
    // 协议地址等系统参数
    "sys-param/getSysParamByCode" to Route("sysParam", Op.VALUE, key = "code", field = "value"),
    // 主界面
    "api-source/selectList" to Route("source", Op.LIST),
    "socket-push/all-message-group" to Route("messageGroup", Op.LIST),
    "saas-version-publish/showPublishLog" to Route("publishLog", Op.ONE),
    "saas-version-publish/confirm" to Route("publishLog", Op.MERGE, set = JsonObject().apply { addProperty("isShow", false) }),
    "activityPoster/enableActivityPosterList" to Route("activityPoster", Op.ONE),
    "guest-user-metadata/getMetadataFieldClient" to Route("metadataField", Op.LIST),
    "user-info-config/defaultUserInfoConfig" to Route("userConfig", Op.ONE),
    "user-info-config/updateUserConfig" to Route("userConfig", Op.MERGE),
    "callCenterStaff/callRecordingPath" to Route("callRecordPath", Op.VALUE, key = "phoneBrand", field = "callRecordingPath"),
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
    // 服务端下发的表单（按 tableType 取分组与字段）；新建企业客户时保存联系人
    "table_column_config/pagePosition" to Route("pagePosition", Op.DETAIL, key = "tableType"),
    "shop-enterprise/saveLinkInfo" to Route("enterpriseLink", Op.ADD_ID),
    // 人员、部门字段按接口取数的可选项与回显，自增编号的唯一性校验（FormRoutes.kt 处理；客户保存时的子表行与引用字段、按记录取子表行也在那里）
    "component_data/pageAcquire" to Route("departments", Op.LIST),
    "component_data/echoAcquire" to Route("departments", Op.LIST),
    "table_column_config/validator" to Route("pagePosition", Op.LIST),
    // 客户列表的筛选模板、排序列、列配置、状态选项与标签分组；详情与阶段选项；详情移入公海（所选公海来自 openSeaListExclude）
    "table_column_config/listByType" to Route("columnList", Op.VALUE, key = "tableType", field = "columns"),
    "saas_customer_contact_config/selectList" to Route("contactConfig", Op.LIST),
    "shop_product_flow_order_tag_groups/list" to Route("orderTagGroups", Op.LIST),
    "shop_enterprise_flow_tag_groups/list" to Route("enterpriseTagGroups", Op.LIST),
    "order_open_sea_manage_config/openSeaListExclude" to Route("openSea", Op.LIST),
    "organ_search_template/listByType" to Route("searchTemplate", Op.LIST, key = "tableType"),
    "table_column_config/getSortColumnId" to Route("sortColumn", Op.LIST),
    "shop_product_flow_order/getOrderByIdToBusinessCenter" to Route("order", Op.DETAIL),
    "saas_customer_progress_config/selectList" to Route("progressConfig", Op.LIST),
    "shop_product_flow_order/removeSeas" to Route("order", Op.DELETE, field = "followRecordIds"), // 移入公海（SeaRoutes）
    "shop-enterprise/removeSeas" to Route("enterprise", Op.DELETE, field = "followRecordIds"),
    // 客户：列表操作、详情各页、标签、跟进、联系人、删除、评价、协作人、选人
    // 企业客户详情
    "shop-enterprise/getByIdToBusinessCenter" to Route("enterprise", Op.DETAIL),
    // 呼叫标记、关注（星标）
    "shop_product_flow_order/callMark" to Route("order", Op.UPDATE),
    "shop-enterprise/callMark" to Route("enterprise", Op.UPDATE),
    "shop_product_flow_order/customerFocus" to Route("order", Op.UPDATE),
    "shop-enterprise/update/focus" to Route("enterprise", Op.UPDATE),
    // 详情顶部摘要列、基本信息页的子表与系统信息列
    "table_column_config/titleColumnList" to Route("titleColumns", Op.VALUE, key = "tableType", field = "columns"),
    "organ_sub_table/subTableDataList" to Route("subTableData", Op.LIST),
    "table_column_config/queryColumnList" to Route("systemColumns", Op.VALUE, key = "tableType", field = "columns"),
    // 删除跟进记录与评论
    "shop-product-flow-order-follow/delete" to Route("orderFollow", Op.DELETE),
    "shop-enterprise-record/delete" to Route("enterpriseFollow", Op.DELETE),
    "shop_product_flow_order_comment/delete" to Route("orderComment", Op.DELETE),
    "shop_enterprise_flow_order_comment/delete" to Route("enterpriseComment", Op.DELETE),
    // 个人联系人详情、增、改、删；企业联系人删除
    "shop-product-flow-order-contact/selectContactDetail" to Route("orderContact", Op.DETAIL),
    "shop-product-flow-order-contact/saveOrderContact" to Route("orderContact", Op.ADD),
    "shop-product-flow-order-contact/updateOrderContact" to Route("orderContact", Op.UPDATE),
    "shop-product-flow-order-contact/deleteOrderContact" to Route("orderContact", Op.DELETE),
    "shop-enterprise/deleteLinkInfoById" to Route("enterpriseLink", Op.DELETE),
    // 删除原因（列表与"其他"原因的新增）
    "saas_delete_reason_config/selectList" to Route("deleteReason", Op.LIST),
    "saas_delete_reason_config/insert" to Route("deleteReason", Op.ADD),
    // 提交评价
    "shop_product_flow_order_customer_feedback/insert" to Route("feedback", Op.ADD),
    // 协助人：部门树、保存
    "department/viewDepartmentList" to Route("departments", Op.LIST),
    "user-info/getOrgUserInfoList" to Route("orgUsers", Op.LIST),
    "shop_product_flow_order_assist/save" to Route("orderAssist", Op.ADD),
    "shop-enterprise-flow-assist/save" to Route("enterpriseAssist", Op.ADD),
    // 选人：按数据权限、按移交业务类型的部门员工树
    "department/dataAuthTreeList" to Route("departments", Op.LIST),
    "department/transferDataTreeList" to Route("departments", Op.LIST),
    // 联系人页的视频容量；协作客户的页签权限（按客户）、线下办理的申请资料（按客户）
    "saas_organ_info/getVideoCapacity" to Route("videoCapacity", Op.ONE),
    "order-center-assist-permission/getUserPerm" to Route("assistPerm", Op.LIST, key = "orderId"),
    "shop_order_offline_business/getInfoByOrderId" to Route("orderOffline", Op.DETAIL, key = "orderId"),
    "shop_enterprise_offline_business/getInfoByOrderId" to Route("enterpriseOffline", Op.DETAIL, key = "orderId"),
    // 工作台：看板、全局搜索、速拨、业务列表与筛选
    // 公海与线索
    // 公海列表的公海选项（configList）、转移的目标公海（adminConfigList）、移入公海的公海（openSeaListExclude，个人见上）
    "open_sea_page_column_config/configList" to Route("openSea", Op.LIST),
    "order_open_sea_manage_config/adminConfigList" to Route("openSea", Op.LIST),
    "enterprise_open_sea_manage_config/adminConfigList" to Route("openSea", Op.LIST),
    "enterprise_open_sea_manage_config/openSeaListExclude" to Route("openSea", Op.LIST),
    // 分配的选人页：公海成员的部门员工树（替身里每个公海的成员都是机构全部员工）
    "department/openSeaMemberTreeList" to Route("departments", Op.LIST),
    // 我在某公海里的角色（ADMIN 可分配；ADMIN、MEMBER 可看），种子里 id 为 "*" 的一条是缺省值
    "order_open_sea_manage_config/permissionFlag" to Route("seaRole", Op.VALUE, field = "role"),
    "enterprise_open_sea_manage_config/permissionFlag" to Route("seaRole", Op.VALUE, field = "role"),
    // 公海列表（按公海筛选）、领取、分配、公海间转移与批量进度（SeaRoutes.kt）
    "shop_product_flow_order/selectGhList" to Route("seaOrder", Op.PAGE),
    "shop-enterprise/get/pageListGh" to Route("seaEnterprise", Op.PAGE),
    "shop_product_flow_order/v2/batchGetCustomersOnTheHighSeas" to Route("seaOrder", Op.DELETE),
    "shop-enterprise/v2/batchGetEnterpriseGh" to Route("seaEnterprise", Op.DELETE),
    "shop_product_flow_order/v2/batchDistribute" to Route("seaOrder", Op.DELETE),
    "shop_product_flow_order/orderSeaTransfer" to Route("seaOrder", Op.UPDATE),
    "shop-enterprise/orderSeaTransfer" to Route("seaEnterprise", Op.UPDATE),
    "shop_product_flow_order/getBatchProgress" to Route("batchProgress", Op.DETAIL, key = "key"),
    "shop-enterprise/getBatchProgress" to Route("batchProgress", Op.DETAIL, key = "key"),
    // 公海客户详情
    "shop_product_flow_order/getByIdForSaas" to Route("seaOrder", Op.DETAIL),
    "shop-enterprise/getGhDetailById" to Route("seaEnterprise", Op.DETAIL),
    // 线索列表、通话标记、领取、删除、新建；分配与移入公海（SeaRoutes.kt）
    "shop_product_flow_order_clue/selectOrgOrdersList" to Route("clue", Op.PAGE),
    "shop-enterprise/cluePageList" to Route("enterpriseClue", Op.PAGE),
    "shop_product_flow_order_clue/updateCallRemark" to Route("clue", Op.UPDATE),
    "shop-enterprise/clue/updateCallMark" to Route("enterpriseClue", Op.UPDATE),
    "shop_product_flow_order_clue/receive" to Route("clue", Op.UPDATE),
    "shop-enterprise/clue/distributeByType" to Route("enterpriseClue", Op.UPDATE),
    "shop_product_flow_order_clue/delOrgOrder" to Route("clue", Op.DELETE),
    "shop-enterprise/clue/delete" to Route("enterpriseClue", Op.DELETE),
    "shop_product_flow_order_clue/addOrgOrder" to Route("clue", Op.ADD),
    "shop_product_flow_order_clue/clueBatchOperate" to Route("clue", Op.UPDATE),
    "shop-enterprise/clue/batchDistribute" to Route("enterpriseClue", Op.UPDATE),
    "shop_product_flow_order/clue/removeSeas" to Route("clue", Op.DELETE),
    "shop-enterprise/clue/removeSeas" to Route("enterpriseClue", Op.DELETE),
    // 线索详情与编辑（改为客户时转为客户，SeaRoutes.kt）
    "shop_product_flow_order_clue/getOrderById" to Route("clue", Op.DETAIL),
    "shop_product_flow_order_clue/updateOrgOrder" to Route("clue", Op.UPDATE),
    "shop-enterprise/clue/update" to Route("enterpriseClue", Op.UPDATE),
    // 预约与签约
    // 预约列表（个人/企业）：状态标签与关键词筛选、改谈单人由 ApptRoutes 处理；删除；谈单人可选人员
    "shop-appoint-visit/list" to Route("appointVisit", Op.PAGE),
    "shop-appoint-visit-enterprise/list" to Route("appointVisitEnterprise", Op.PAGE),
    "shop-appoint-visit/delete/visit" to Route("appointVisit", Op.DELETE),
    "shop-appoint-visit-enterprise/delete/visit" to Route("appointVisitEnterprise", Op.DELETE),
    "shop-appoint-visit/addShopAppointVisitAssist" to Route("appointVisit", Op.UPDATE),
    "shop-appoint-visit-enterprise/addShopAppointVisitAssist" to Route("appointVisitEnterprise", Op.UPDATE),
    "table_column_config/aloneColumnInfo" to Route("visitMembers", Op.DETAIL, key = "tableType"),
    // 预约详情；标记上门、调整时间；新增与编辑预约
    "shop-appoint-visit/getById" to Route("appointVisit", Op.DETAIL),
    "shop-appoint-visit-enterprise/getById" to Route("appointVisitEnterprise", Op.DETAIL),
    "shop-appoint-visit/update" to Route("appointVisit", Op.UPDATE),
    "shop-appoint-visit-enterprise/update" to Route("appointVisitEnterprise", Op.UPDATE),
    "shop-appoint-visit/add" to Route("appointVisit", Op.ADD_ID),
    "shop-appoint-visit-enterprise/add" to Route("appointVisitEnterprise", Op.ADD_ID),
    // 预约详情客户卡上的关注（个人/企业客户）
    // 签约列表（pageSize 为 0 时不分页，ApptRoutes 处理）；签约详情
    "shop-saas-sign/selectList" to Route("saasSign", Op.PAGE),
    "shop_saas_enterpeise_sign/selectList" to Route("saasEnterpriseSign", Op.PAGE),
    "shop-saas-sign/info" to Route("saasSign", Op.DETAIL),
    "shop_saas_enterpeise_sign/info" to Route("saasEnterpriseSign", Op.DETAIL),
    // 企业签约详情的客户卡（业务中心取企业客户）；表单的子表数据（未配子表时为空）
    // 新增与修改签约（新增时 LoanRoutes 按所引用的客户补全）；新单号由 ApptRoutes 生成
    "shop-saas-sign/insertSign" to Route("saasSign", Op.ADD_ID),
    "shop-saas-sign/update" to Route("saasSign", Op.UPDATE),
    "shop_saas_enterpeise_sign/insertSign" to Route("saasEnterpriseSign", Op.ADD_ID),
    "shop_saas_enterpeise_sign/update" to Route("saasEnterpriseSign", Op.UPDATE),
    "saas_business_id/getSerialNumber" to Route("serialNumber", Op.ONE),
    // 签约成本项：读取与整体保存（ApptRoutes 处理）
    "shop-saas-sign-cost/get" to Route("signCost", Op.DETAIL, key = "signId"),
    "shop-saas-enterprise-sign-cost/get" to Route("enterpriseSignCost", Op.DETAIL, key = "signId"),
    "shop-saas-sign-cost/operationCost" to Route("signCost", Op.MERGE),
    "shop-saas-enterprise-sign-cost//operationCost" to Route("enterpriseSignCost", Op.MERGE),
    // 进件与回款
    // 进件列表（个人、企业）
    "shop-saas-into/selectList" to Route("into", Op.PAGE),
    "shop-saas-enterprise-into/listPage" to Route("enterpriseInto", Op.PAGE),
    // 进件详情（企业的由 LoanRoutes 包在 into 下）；企业客户详情；表单子表
    "shop-saas-into/getById" to Route("into", Op.DETAIL),
    "shop-saas-enterprise-into/getInfoById" to Route("enterpriseInto", Op.DETAIL),
    // 新增与修改进件（LoanRoutes 按所引用的客户补全）；新单号、引用字段查客户（LoanRoutes 处理）
    "shop-saas-into/add" to Route("into", Op.ADD_ID),
    "shop-saas-into/update" to Route("into", Op.UPDATE),
    "shop-saas-enterprise-into/add" to Route("enterpriseInto", Op.ADD_ID),
    "shop-saas-enterprise-into/update" to Route("enterpriseInto", Op.UPDATE),
    "quoteFieldData/list" to Route("order", Op.LIST),
    // 回款列表（个人、企业）
    "shop_saas_collection/listPage" to Route("collection", Op.PAGE),
    "shop-saas-enterprise-collection/listPage" to Route("enterpriseCollection", Op.PAGE),
    // 回款详情（LoanRoutes 包在 collection 下）
    "shop_saas_collection/getInfoById" to Route("collection", Op.DETAIL),
    "shop-saas-enterprise-collection/getInfoById" to Route("enterpriseCollection", Op.DETAIL),
    // 新增与修改回款（LoanRoutes 按所引用的客户补全）
    "shop_saas_collection/save" to Route("collection", Op.ADD_ID),
    "shop_saas_collection/update" to Route("collection", Op.UPDATE),
    "shop-saas-enterprise-collection/add" to Route("enterpriseCollection", Op.ADD_ID),
    "shop-saas-enterprise-collection/update" to Route("enterpriseCollection", Op.UPDATE),
    // 产品、推广、流量包、参数配置
    // 精准产品列表（按 type、产品名筛选，见 ProductRoutes.kt）、上下架、删除、产品总开关（看板）
    "shop_product/selectProductPageList" to Route("product", Op.PAGE),
    "shop_product/updateSwitchStatus" to Route("product", Op.UPDATE),
    "shop_product/deleteSaasProduct" to Route("product", Op.DELETE),
    "shop-main/board" to Route("board", Op.ONE),
    "shop_product/extendSwitch" to Route("board", Op.MERGE),
    // 列表筛选：已关联产品的主体、按城市计的产品数（ProductRoutes.kt）
    "shop_product/selectIdentityOfAssociation" to Route("organIdentity", Op.LIST),
    "shop_product/countByCity" to Route("product", Op.LIST),
    // 产品详情（包成 ProductDetailBean，见 ProductRoutes.kt）、提审
    "shop_product/getById" to Route("product", Op.DETAIL),
    "shop_product/submitToAudit" to Route("product", Op.UPDATE),
    // 智能推广设置、推送接收人
    "shop_product/updateSmartInfo" to Route("product", Op.UPDATE),
    "shop_product/updateMassForTheGuest" to Route("product", Op.UPDATE),
    // 选部门、选人员；投放城市（省市树）
    "bse-province/selectProvinceAndCity" to Route("provinceCity", Op.LIST),
    // 新建/编辑产品：申请条件选项、可关联的主体
    "shop_product/selectProductApplyConditions" to Route("productCondition", Op.LIST),
    "identity/saas-organ-identity/selectAuthSucceedWithScope" to Route("organIdentity", Op.LIST),
    // 保存产品：编辑（updateWithCapital）与新建（popularizeProduct），dto 里的产品与资质分存（ProductRoutes.kt）；放款城市取机构已开通的城市
    "shop_product/updateWithCapital" to Route("product", Op.UPDATE),
    "shop_product/popularizeProduct" to Route("product", Op.ADD_ID),
    "saas_organ_info/getOrganInfo" to Route("organInfo", Op.ONE),
    // 流量包列表、详情（按 flowPackageOrganId）与购买（机构账户扣款，均见 ProductRoutes.kt）、余额与钱包
    "flow-package/selectOrganFlowList" to Route("flowPackage", Op.PAGE),
    "flow-package/getById" to Route("flowPackage", Op.DETAIL),
    "flow-package/buyPackage" to Route("flowPackage", Op.UPDATE),
    "user-trans-detail/getSaasAccoutInfos" to Route("saasAccount", Op.ONE),
    "user-wallet/selectWallet" to Route("userWallet", Op.LIST),
    // 流量包接收人：不按业务类型的选人页列机构全部员工
    "user-info/orgAllUserList" to Route("orgUsers", Op.LIST),
    // 标签分组：新增、修改（给新标签发 id）、启用、上移下移、删除（个人/企业两套）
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
    // 通话
    "callCenterStaff/queryOrUpdateCallType" to Route("callWay", Op.MERGE), // 员工呼叫方式（查询或改默认方式，CallRoutes）
    "callCenter/v2/getLineSelector" to Route("sipLines", Op.ONE), // SIP 线路
    "user-info-config/checkUploadSet" to Route("uploadSet", Op.VALUE, key = "scope", field = "value"), // 是否已设上传录音
    "shop-order-cdr/add" to Route("cdr", Op.ADD_ID), // 拨号前记通话记录，回 call id
    "callCenter/pre/outbound/check" to Route("preCheck", Op.ADD_ID), // 外呼预检（CallRoutes 按被叫客户作答）
    "shop-order-cdr/follow" to Route("cdrFollow", Op.ADD), // 有客户时补记的跟进通话记录
    "callCenterRecord/uploadCallRecord" to Route("callRecord", Op.ADD_ID), // 通话结束后上报的通话记录（multipart），回记录 id
    "callCenterRecord/uploadCallAudio" to Route("callRecord", Op.UPDATE), // 通话录音（multipart 部分 audio）或只报大小（CallRoutes）
    "callCenterRecord/audioList" to Route("callRecord", Op.PAGE), // 接通了却还没有录音的通话记录（CallRoutes）
    "callCenter/releaseGlobalDialLock" to Route("dialLockRelease", Op.ADD), // 通话结束释放拨号锁（每次记下一条）
    "callCenterRecord/callEventLoop" to Route("callEvent", Op.ADD), // SIP 通话的 callId 上报
    "todo_item_list/getCalleeNumber" to Route("order", Op.DETAIL), // 没带号码的拨打：按表类型与 id 取被叫号码（CallRoutes）
    // 轮呼任务
    // 通话结束页读跟进记录是否必填（其余轮呼接口见 RoundRoutes.kt）
    "user-info-config/getFollowRecordDisplayConfig" to Route("followRecordConfig", Op.DETAIL, key = "customerType"),
    // 通话结束页把通话记录（本机拨号按记录 id，SIP 按预检的 gcId）关联到客户（CallRoutes）
    "callCenterRecord/newLinkmanList" to Route("callRecord", Op.UPDATE),
    "callCenter/sipQuickDialRelateCdr" to Route("preCheck", Op.UPDATE),
    // 实时通道与电脑端拨号
    "callCenter/evokeAckStatus" to Route("evokeAck", Op.ADD), // 电脑端唤起拨号的回执
    "shop-order-cdr/cdrRelationUser" to Route("cdr", Op.UPDATE), // 通话关联客户（CallRoutes 按 cdrId）
    // 消息、待办与审批（下面凡 MessageRoutes.kt 里也有的接口，由它按条件应答，这里只记所用集合）
    // 消息分组的未读数按 message 集合现算（那一行的接口由 MessageRoutes.kt 接管）；审批入口的权限
    "todo_item_list/hasPermssion" to Route("roleMenus", Op.LIST),
    // 一组消息分页（按 group、read 筛）、标记已读；企微消息详情、日程详情
    "socket-push/message-list" to Route("message", Op.PAGE),
    "socket-push/mark-read" to Route("message", Op.UPDATE),
    "socket-push/getById" to Route("message", Op.DETAIL),
    "saas_schedule/getById" to Route("schedule", Op.DETAIL),
    // 待办客户列表（个人/企业客户上的标记筛选）、掉海回收规则（个人/企业）
    "saas_wait_contacted/selectContactedList" to Route("order", Op.PAGE),
    "shop_product_flow_order_gh/selectNearGhList" to Route("order", Op.PAGE),
    "saas_assign_customer/listPage" to Route("order", Op.PAGE),
    "recycleRules/open-sea-recycle-rules-config/queryStaffRecycleRule" to Route("recycleRule", Op.ONE),
    "recycleRules/enterprise-open-sea-recycle-rules-config/queryStaffRecycleRule" to Route("enterpriseRecycleRule", Op.ONE),
    // 审批列表（待办/已办/我发起/抄送，按流程、状态、时间筛）与流程下拉
    "todo_item_list/getTodoItemAuditProcessList" to Route("process", Op.PAGE),
    "todo_item_list/processSelectorList" to Route("processSelector", Op.LIST),
    // 审批详情与通过/驳回、撤回、作废、移交、协作节点激活与填写（MessageRoutes.kt）
    "process/getDetails" to Route("process", Op.DETAIL),
    "processInfoList/approval" to Route("process", Op.UPDATE),
    "processInfoList/activate" to Route("process", Op.UPDATE),
    "process/recall" to Route("process", Op.UPDATE),
    "process/cancel" to Route("process", Op.DELETE),
    "process/transfer" to Route("process", Op.UPDATE),
    "process/helpNode" to Route("process", Op.UPDATE),
    "process/handleObjectDetail" to Route("order", Op.DETAIL),
    // 我的与设置
    // 拨号设置：当前用户绑定的主叫号码（查默认、校验、设默认，CallRoutes 处理）；呼叫中心配置（自动切卡限制）
    "call_user_bind_dial_phone/queryDialNum" to Route("dialNum", Op.LIST),
    "call_user_bind_dial_phone/checkDialNum" to Route("dialNum", Op.LIST),
    "call_user_bind_dial_phone/setDefaultDialNum" to Route("dialNum", Op.LIST),
    "call_center_config/detail" to Route("callCenterConfig", Op.ONE),
    // 设置：电脑端呼起手机拨打的开关（记在员工的呼叫方式上）；选网络电话时的默认线路
    "callCenterStaff/queryPcEvokeMobile" to Route("callWay", Op.ONE),
    "callCenterStaff/setPcEvokeMobile" to Route("callWay", Op.MERGE),
    "callCenter/setDefaultSipLine" to Route("sipLines", Op.MERGE),
    // 图片上传、推送、安装包下载
    // web/img/upload（不在 web/youka/ 下）与上传后 GET files/… 取回、GET apk/… 安装包：见 MediaRoutes.kt
    "socket-push/getContentOfCustomerIdById" to Route("message", Op.VALUE, field = "customerId"), // 点开推送：消息所指的客户
)
