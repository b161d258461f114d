/*
 * Holds the numeric and string codes that describe form tables, field kinds, pages, column kinds
 * and data sources. It also holds two lookups that pair each field tag, such as property_a, with a
 * view class. DecorationType adds a pixel width that dpToPx converts once, when the enum is first
 * loaded, while SummaryType covers a subset of the same tags with summary classes. The companion
 * functions take a FieldDefinition and compare its tableType or fieldType against these codes to
 * classify it: customer category, order type number, personal versus enterprise side, and
 * reference or mapping kind. They keep no state of their own, so they can be called in any order.
 * In each enum the label argument is a plain constructor parameter, not a property, so it cannot
 * be read after construction.
 */
package app.config

import app.data.FieldDefinition
import app.util.dpToPx
import com.zendelia.rxk.table.decoration.AddressDecoration
import com.zendelia.rxk.table.decoration.CalcDecoration
import com.zendelia.rxk.table.decoration.CityPickerDecoration
import com.zendelia.rxk.table.decoration.DateRangeDecoration
import com.zendelia.rxk.table.decoration.DateTimeDecoration
import com.zendelia.rxk.table.decoration.DateTimeDecoration2
import com.zendelia.rxk.table.decoration.DepartmentSelectField
import com.zendelia.rxk.table.decoration.EnclosureFieldDecoration
import com.zendelia.rxk.table.decoration.HtmlTextDecoration
import com.zendelia.rxk.table.decoration.IdCardDecoration
import com.zendelia.rxk.table.decoration.ImageListField
import com.zendelia.rxk.table.decoration.ImagePickerField
import com.zendelia.rxk.table.decoration.InputFieldDecoration
import com.zendelia.rxk.table.decoration.LevelPickerField
import com.zendelia.rxk.table.decoration.ListSelectField
import com.zendelia.rxk.table.decoration.MoneyInputField
import com.zendelia.rxk.table.decoration.MultipleChoiceDecoration
import com.zendelia.rxk.table.decoration.MultiSelectDecoration
import com.zendelia.rxk.table.decoration.PersonSelectDecoration
import com.zendelia.rxk.table.decoration.PhoneDecoration
import com.zendelia.rxk.table.decoration.QuoteDecoration
import com.zendelia.rxk.table.decoration.SelectFieldDecoration
import com.zendelia.rxk.table.decoration.SignatureDecoration
import com.zendelia.rxk.table.decoration.SimpleTableField
import com.zendelia.rxk.table.decoration.SimpleTableSelectField
import com.zendelia.rxk.table.decoration.TableFieldBase
import com.zendelia.rxk.table.decoration.TextFieldDecoration
import com.zendelia.rxk.table.decoration.TextInputDecoration
import com.zendelia.rxk.table.decoration.TextInputDecoration2
import com.zendelia.rxk.table.decoration.TextInputField
import com.zendelia.rxk.table.summary.AbstractSummaryField
import com.zendelia.rxk.table.summary.CascadeDecoration
import com.zendelia.rxk.table.summary.CitySummaryField
import com.zendelia.rxk.table.summary.DataListSummaryField
import com.zendelia.rxk.table.summary.DateDecoration
import com.zendelia.rxk.table.summary.DateTimeSummaryField
import com.zendelia.rxk.table.summary.DepartmentDecoration
import com.zendelia.rxk.table.summary.ForbiddenSummaryField
import com.zendelia.rxk.table.summary.FormatCheckedSummaryField
import com.zendelia.rxk.table.summary.MultiChoiceSummaryField
import com.zendelia.rxk.table.summary.MultiSelectSummaryField
import com.zendelia.rxk.table.summary.NumericSummaryField
import com.zendelia.rxk.table.summary.PersonSummaryField
import com.zendelia.rxk.table.summary.PhoneSummaryField
import com.zendelia.rxk.table.summary.ProcessedTextSummaryField
import com.zendelia.rxk.table.summary.ReferenceSummaryField
import com.zendelia.rxk.table.summary.RequiredTextSummaryField
import com.zendelia.rxk.table.summary.TextSummaryField
import com.zendelia.rxk.ui.main.work.CustomerType

/**
 * 表单字段配置
 */
class TableFieldConfig {
    /**
     * 资方经理人信息类型
     */
    enum class CapitalKeyType(var code: Int, label: String, val key: String) {
        /**
         * The single constant has code -10, which is negative unlike every TableType code, so a
         * numeric comparison cannot confuse it with one of them. Its key is an id field name
         * string, in the same style as the QuoteIdType ids.
         */
        CAPITAL_MANAGE(-10, "资方经理人信息", "sysQuoteCapitalManageInfoId");
    }

    /**
     * 分栏类型
     */
    enum class ColumnType(var code: Int, label: String) {
        /**
         * Codes run 0 to 2 in declaration order, so each code equals its ordinal here; that stops
         * holding if a constant is inserted out of order.
         */
        CUSTOM_COLUMN(0, "自定义分栏"),
        SYSTEM_COLUMN(1, "预定义分栏"),
        SYSTEM_CHILD_TABLE(2, "自定义子表");
    }

    /**
     * 表类型枚举
     */
    enum class TableType(var code: Int, label: String) {
        /**
         * 客户管理表;
         */
        CUSTOMER_MANAGEMENT(10, "客户管理"),

        /**
         * 公海管理-普通客户公海表
         */
        SEAS_CUSTOMER_MANAGEMENT(20, "公海管理-普通客户"),

        /**
         * 线索管理-普通客户
         */
        LEAD_MANAGEMENT(30, "线索管理-普通客户"),

        /**
         * 通话记录
         */
        CALL_RECORDS(40, "通话记录"),

        /**
         * 预约上门
         */
        MAKE_APPOINTMENT_ON_DOOR(50, "预约上门"),

        /**
         * 签约管理
         */
        CONTRACT_MANAGEMENT(60, "签约管理"),

        /**
         * 进件管理
         */
        INTO_MANAGEMENT(70, "进件管理"),

        /**
         * 资方管理
         */
        ASSET_MANAGEMEN(80, "资方管理"),

        /**
         * 资方产品
         */
        MANAGEMENT_PRODUCTS(90, "资方产品"),

        /**
         * 循环贷款业务
         */
        REVOLVING_LOAN_BUSINES(100, "循环贷款业务"),

        /**
         * 企业客户管理
         */
        ENTERPRISE_CUSTOMER_MANAGEMENT(110, "企业客户管理"),

        /**
         * 公海管理-企业客户
         */
        SEAS_ENTERPRISE_MANAGEMENT(160, "公海管理-企业客户"),

        /**
         * 回款管理表
         */
        COLLECTION_MANAGEMENT(270, "回款管理"),

        /**
         * 企业预约上门
         */
        MAKE_APPOINTMENT_ON_DOOR_ENTERPRISE(350, "企业预约上门"),

        /**
         * 企业签约管理
         */
        CONTRACT_MANAGEMENT_ENTERPRISE(360, "企业签约管理"),

        /**
         * 企业进件管理
         */
        INTO_MANAGEMENT_ENTERPRISE(370, "企业进件管理"),

        /**
         * 企业回款管理
         */
        COLLECTION_MANAGEMENT_ENTERPRISE(380, "企业回款管理"),

        /**
         * 自助服务-个人业务
         */
        SELF_SERVICE_PERSON(400, "自助服务-个人业务"),

        /**
         * 自助服务-企业业务
         */
        SELF_SERVICE_ENTERPRISE(410, "自助服务-企业业务"),

        /**
         * 线索管理-企业客户
         */
        ENTERPRISE_LEAD_MANAGEMENT(440, "线索管理-企业客户"),

        /**
         * 自定义对象
         */
        CUSTOM_OBJECT(1000, "自定义对象"),

        /**
         * 自定义对象-普通客户联系人
         */
        CUSTOM_CONTACT_CUSTOMER(1010, "普通客户联系人"),

        /**
         * 自定义对象-企业客户联系人
         */
        CUSTOM_CONTACT_ENTERPRISE(10000, "企业客户联系人");
    }

    /**
     * 引用字段 id 类型
     */
    enum class QuoteIdType(var id: String, label: String) {
        /**
         * Each id is a field name string, and the ids are not unique: CUSTOMER and SEAS_CUSTOMER
         * share one, as do ENTERPRISE_CUSTOMER and SEAS_ENTERPRISE_CUSTOMER. Mapping an id back to
         * a constant is therefore ambiguous, and a search in declaration order returns the earlier
         * one.
         */
        CUSTOMER("quoteShopProductOrderId", "客户管理"),
        CALL_RECORDS("quoteShopProductFlowOrderCallRecordId", "通话记录"),
        APPOINTMENT("quoteVisitId", "预约上门"),
        SIGN("quoteBasicSignId", "签约管理"),
        APPOINTMENT_ENTERPRISE("quoteEnterpriseAppointVisitId", "企业预约上门"),
        CAPITAL("quoteCapitalId", "资方管理"),
        CAPITAL_PRODUCT("quoteCapitalProductId", "资方产品"),
        LOOP_LOAN("quoteRevolvingSignId", "循环贷款业务"),
        ENTERPRISE_CUSTOMER("quoteShopEnterpriseOrderId", "企业客户管理"),
        /**
         * Same id as ENTERPRISE_CUSTOMER above; only the constant name and label set the sea-pool
         * entry apart.
         */
        SEAS_ENTERPRISE_CUSTOMER("quoteShopEnterpriseOrderId", "公海-企业客户管理"),
        /**
         * Same id as CUSTOMER; only the constant name and label set the sea-pool entry apart.
         */
        SEAS_CUSTOMER("quoteShopProductOrderId", "公海-普通客户管理"),
        LEAD_MANAGEMENT("quoteShopProductFlowOrderClueId", "线索管理"),
        INTO_MANAGEMENT("quoteIntoId", "进件管理"),
        /**
         * The collection ids, here and in COLLECTION_MANAGEMENT_ENTERPRISE, start with shopSaas
         * rather than the quote prefix the other ids carry.
         */
        COLLECTION_MANAGEMENT("shopSaasCollectionId", "回款管理"),
        MAKE_APPOINTMENT_ON_DOOR_ENTERPRISE("quoteEnterpriseSignId", "企业签约管理"),
        INTO_MANAGEMENT_ENTERPRISE("quoteEnterpriseIntoId", "企业进件管理"),
        COLLECTION_MANAGEMENT_ENTERPRISE("shopSaasEnterpriseCollectionId", "企业回款管理"),
        SELF_SERVICE_ENTERPRISE("quoteEnterpriseOfflineBusinessId", "自助服务-企业业务"),
        SELF_SERVICE_PERSON("quoteOrderOfflineBusinessId", "自助服务-个人业务"),
        CUSTOM_BUSINESS("quoteBusinessFieldT", "自定义表单");
    }

    /**
     * 装饰类型; <br></br>
     * tag: 字段标识<br></br>
     * width 字段宽度<br></br>
     * decorationCls 对应的装饰类
     */
    enum class DecorationType(
        /**
         * 字段标识
         */
        val tag: String,
        /**
         * 字段的宽度
         */
        val width: Int,
        /**
         * 对应的装饰
         */
        val decorationCls: Class<out TableFieldBase?>, label: String
    ) {
        /**
         * 普通 单行文本
         */
        SINGLE_LINE_TEXT("property_a", dpToPx(70), TextFieldDecoration::class.java, "单行文本"),

        /**
         * 普通 多行文本
         */
        MULTI_LINE_TEXT("property_f", dpToPx(100), TextInputDecoration::class.java, "多行文本"),

        /**
         * 普通 下拉框
         */
        SELECT("property_b", dpToPx(60), SimpleTableSelectField::class.java, "下拉框"),

        /**
         * 普通 多选
         */
        MULTIPLE_CHOICE("property_p", dpToPx(90), MultiSelectDecoration::class.java, "多选"),

        /**
         * 普通 数字
         */
        NUMBER("property_d", dpToPx(60), TextInputDecoration2::class.java, " 数字"),

        /**
         * 普通 金额
         */
        MONEY("property_j", dpToPx(50), MoneyInputField::class.java, "金额"),

        /**
         * 普通 百分数
         */
        PERCENTAGE("property_k", dpToPx(50), CalcDecoration::class.java, "百分数"),

        /**
         * 普通 手机
         */
        PHONE("property_l", dpToPx(100), PhoneDecoration::class.java, "手机"),

        /**
         * 普通 日期
         */
        DATE("property_m", dpToPx(60), DateTimeDecoration::class.java, "日期"),

        /**
         * 普通 日期时间
         */
        DATE_TIME("property_c", dpToPx(90), DateTimeDecoration2::class.java, "日期时间"),

        /**
         * 普通 日期区间
         */
        DATE_RANGE("property_n", dpToPx(150), DateRangeDecoration::class.java, "日期区间"),

        /**
         * 普通 地址
         */
        ADDRESS("property_o", dpToPx(100), AddressDecoration::class.java, "地址"),

        /**
         * 普通 人员
         */
        PERSON("property_s", dpToPx(50), PersonSelectDecoration::class.java, "人员"),

        /**
         * 普通 部门
         */
        DEPARTMENT("property_t", dpToPx(60), DepartmentSelectField::class.java, "部门"),

        /**
         * 普通 描述文字
         */
        DESCRIPTION("property_u", dpToPx(100), HtmlTextDecoration::class.java, "描述文字"),

        /**
         * 普通 自增编号
         */
        INCREMENT_NUMBER("property_q", dpToPx(70), InputFieldDecoration::class.java, "自增编号"),

        /**
         * 普通 附件
         */
        ENCLOSURE("property_v", dpToPx(100), EnclosureFieldDecoration::class.java, "附件"),

        /**
         * 普通 城市
         */
        CITY("property_e", dpToPx(60), ListSelectField::class.java, "城市"),

        /**
         * 普通 城市
         */
        CITY_PICKER("property_ee", dpToPx(60), CityPickerDecoration::class.java, "城市"),

        /**
         * 引用字段
         */
        QUOTE("property_special1", dpToPx(90), QuoteDecoration::class.java, "引用字段"),

        /**
         * 映射字段
         */
        MAPPING("property_special2", dpToPx(90), SelectFieldDecoration::class.java, "映射字段"),

        /**
         * 系统自带 下拉单选(系统自带可以编辑)
         */
        SYSTEM_CAN_EDIT_SELECT("property_h", dpToPx(60), SimpleTableSelectField::class.java, "下拉单选(系统自带可以编辑)"),

        /**
         * 系统自带 下拉单选(系统自带只能编辑名字的)
         */
        SYSTEM_CAN_EDIT_NAME_SELECT("property_i", dpToPx(60), SimpleTableSelectField::class.java, "下拉单选(系统自带只能编辑名字的)"),

        /**
         * 系统自带 身份证
         */
        ID_CARD("property_w", dpToPx(140), IdCardDecoration::class.java, "身份证"),

        /**
         * 系统自带 邮箱
         */
        EMAIL("property_x", dpToPx(120), SimpleTableField::class.java, "邮箱"),

        /**
         * 系统自带 多级联动
         */
        LEVEL("property_y", dpToPx(90), LevelPickerField::class.java, "多级联动"),

        /**
         * 系统自带 图片
         */
        IMAGE("property_z", dpToPx(90), ImagePickerField::class.java, "图片"),

        /**
         * 特殊字段 签字板
         */
        SIGNATURE("property_aa", dpToPx(90), SignatureDecoration::class.java, "签字板"),

        /**
         * 特殊字段 多张图片
         */
        MULTIPLE_IMAGE("property_zz", dpToPx(90), ImageListField::class.java, "多张图片"),

        /**
         * 特殊字段 多选人员
         */
        MULTIPLE_PERSON("property_ss", dpToPx(90), MultipleChoiceDecoration::class.java, "多选人员"),

        /**
         * 普通 自定义的多行文本
         */
        DIY_MULTI_LINE_TEXT("property_diy_multiline", dpToPx(90), TextInputField::class.java, "自定义的多行文本");
    }

    /**
     * 总结类型
     */
    enum class SummaryType(
        /**
         * 字段标识
         */
        val tag: String,
        /**
         * 对应的装饰
         */
        val decorationCls: Class<out AbstractSummaryField?>, label: String
    ) {
        /**
         * 普通 单行文本
         */
        SINGLE_LINE_TEXT("property_a", TextSummaryField::class.java, "单行文本"),

        /**
         * 普通 多行文本
         */
        MULTI_LINE_TEXT("property_f", RequiredTextSummaryField::class.java, "多行文本"),

        /**
         * 普通 下拉框
         */
        SELECT("property_b", DataListSummaryField::class.java, "下拉框"),

        /**
         * 普通 多选
         */
        MULTIPLE_CHOICE("property_p", MultiSelectSummaryField::class.java, "多选"),

        /**
         * 普通 数字
         */
        NUMBER("property_d", NumericSummaryField::class.java, " 数字"),

        /**
         * 普通 金额
         */
        MONEY("property_j", ProcessedTextSummaryField::class.java, "金额"),

        /**
         * 普通 百分数
         */
        PERCENTAGE("property_k", NumericSummaryField::class.java, "百分数"),

        /**
         * 普通 手机
         */
        PHONE("property_l", PhoneSummaryField::class.java, "手机"),

        /**
         * 普通 日期
         */
        DATE("property_m", DateDecoration::class.java, "日期"),

        /**
         * 普通 日期时间
         */
        DATE_TIME("property_c", DateTimeSummaryField::class.java, "日期时间"),

        /**
         * 普通 人员
         */
        PERSON("property_s", PersonSummaryField::class.java, "人员"),

        /**
         * 普通 多选人员
         */
        MULTIPLE_PERSON("property_ss", MultiChoiceSummaryField::class.java, "多选人员"),

        /**
         * 普通 部门
         */
        DEPARTMENT("property_t", DepartmentDecoration::class.java, "部门"),

        /**
         * 普通 自增编号
         */
        INCREMENT_NUMBER("property_q", ForbiddenSummaryField::class.java, "自增编号"),

        /**
         * 普通 城市
         */
        CITY("property_e", CitySummaryField::class.java, "城市"),

        /**
         * 普通 城市
         */
        CITY_PICKER("property_ee", CascadeDecoration::class.java, "城市"),

        /**
         * 系统自带 下拉单选(系统自带可以编辑)
         */
        SYSTEM_CAN_EDIT_SELECT("property_h", DataListSummaryField::class.java, "下拉单选(系统自带可以编辑)"),

        /**
         * 系统自带 下拉单选(系统自带只能编辑名字的)
         */
        SYSTEM_CAN_EDIT_NAME_SELECT("property_i", DataListSummaryField::class.java, "下拉单选(系统自带只能编辑名字的)"),

        /**
         * 系统自带 身份证
         */
        ID_CARD("property_w", ReferenceSummaryField::class.java, "身份证"),

        /**
         * 系统自带 邮箱
         */
        EMAIL("property_x", FormatCheckedSummaryField::class.java, "邮箱");
    }

    /**
     * 字段类型
     */
    enum class FieldType(internal var code: Int, label: String) {
        /**
         * Kinds of fields, matched against FieldDefinition.fieldType by the companion predicates.
         * Codes 10, 20 and 60 count as reference fields and 30, 40 and 70 as mapping fields. Codes
         * 0, 50 and 1000 match none of those predicates.
         */
        TABLE_FIELD(0, "原表已有字段"),

        /**
         * System and custom references pair with the system and custom mapping codes 30 and 40
         * below, in steps of 10.
         */
        SYSTEM_REFERENCE_FIELD(10, "系统引用字段 "),
        CUSTOM_REFERENCE_FIELD(20, "自定义引用字段 "),

        SYSTEM_MAPPING_FIELD(30, "系统映射字段 "),
        CUSTOM_MAPPING_FIELD(40, "自定义映射字段 "),

        /**
         * Among the sub-table fields, only SON_TABLE_FIELD (50) falls outside both the reference
         * and the mapping predicates.
         */
        SON_TABLE_FIELD(50, "子表原有字段 "),
        SON_REFERENCE_FIELD(60, "子表系统引用字段 "),
        SON_MAPPING_FIELD(70, "子表系统映射字段 "),

        /**
         * Code 1000 is not tested by any companion function here. It shares its number with
         * TableType.CUSTOM_OBJECT, but that constant belongs to a different enum and is compared
         * against tableType, not fieldType.
         */
        CUSTOM_FIELD(1000, "普通自定义字段 ");
    }

    /**
     * 页面类型
     */
    enum class PageType(internal var code: Int, label: String) {
        /**
         * List and detail pages alternate, so each list code is followed by its detail code 10
         * higher, e.g. CUSTOMER_LIST 10 and CUSTOMER_INFO 20.
         */
        CUSTOMER_LIST(10, "客户列表"),
        CUSTOMER_INFO(20, "客户详情"),
        GH_CUSTOMER_LIST(30, "公海客户列表"),
        GH_CUSTOMER_INFO(40, "公海客户详情"),
        BUSINESS_LIST(50, "业务列表"),
        BUSINESS_INFO(60, "业务详情"),
        CUSTOMER_CLUE_LIST(70, "线索列表"),
        CUSTOMER_CLUE_INFO(80, "线索详情"),

        /**
         * 预约上门<br></br>
         */
        APPOINTMENT_LIST(200, "预约上门列表"),
        /**
         * The appointment pages jump to 200 and 210, leaving 90 to 190 unused, but they keep the
         * list-then-detail step of 10.
         */
        APPOINTMENT_DETAIL(210, "预约上门详情");
    }

    /**
     * 数据来源类型
     */
    enum class DataSourceType(val code: Int, label: String) {
        /**
         * Codes run 0 to 2. Unlike most of the enums here, code is a val and cannot be reassigned.
         */
        NO_DATA(0, "无数据"),
        DEFAULT_DATA(1, "默认数据"),
        NET_DATA(2, "请求数据");
    }

    /**
     * 页面种类
     */
    enum class PageKind(val type: Int) {
        //1列表页 2添加页 3编辑页 4详情页 5添加页面控制 6 详情页面控制 7流程分支条件 8流程辅助条件 9流程详情
        /**
         * 列表页
         */
        LIST_PAGE(1),

        /**
         * 添加页
         */
        ADD_PAGE(2),

        /**
         * 编辑页
         */
        EDIT_PAGE(3),

        /**
         * 详情页
         */
        DETAIL_PAGE(4),

        /**
         * 布局添加页
         */
        ADD_LAYOUT(5),

        /**
         * 布局详情页
         */
        DETAIL_LAYOUT(6),

        /**
         * 流程分支
         */
        PROCESS_BRANCH(7),

        /**
         * 流程辅助条件
         */
        PROCESS_ASSIST(8),

        /**
         * 流程详情
         */
        PROCESS_DETAIL_PAGE(9),

        /**
         * 列表表头
         */
        PAGE_TABLE_TITLE(10),

        /**
         * 主页搜索页面
         */
        PAGE_SEARCH(11);

    }

    /**
     * Static-style helpers: each reads one FieldDefinition and compares integer codes against the
     * enums above, with no side effects.
     */
    companion object {
        /**
         * Maps the two lead table codes to CLUE and the two sea-pool codes to SEA. Everything
         * else, including codes not declared in TableType, maps to CUSTOMER. For example,
         * tableType 440 gives CLUE, 160 gives SEA and 70 gives CUSTOMER.
         */
        fun getCustomerType(field: FieldDefinition): CustomerType {
            val type = field.tableType
            return if (type == TableType.LEAD_MANAGEMENT.code
                    || type == TableType.ENTERPRISE_LEAD_MANAGEMENT.code) {
                // Personal leads (30) and enterprise leads (440) both yield the same CLUE value.
                CustomerType.CLUE

            } else if (type == TableType.SEAS_CUSTOMER_MANAGEMENT.code
                    || type == TableType.SEAS_ENTERPRISE_MANAGEMENT.code) {//公海
                // The personal (20) and enterprise (160) sea pools both map to SEA; isEnterprise
                // answers the personal/enterprise split instead.
                CustomerType.SEA

            } else {
                // Default branch, covering CUSTOMER_MANAGEMENT, CALL_RECORDS, the custom object
                // codes and any unknown code.
                CustomerType.CUSTOMER
            }
        }

        /**
         * 查询的订单类型
         * @return 1 普通客户，2 企业客户，3 线索管理-普通客户，4 线索管理-企业客户
         */
        fun getOrderType(field: FieldDefinition): Int {
            // Follows the doc mapping by trying the lead codes first, then the list of personal
            // tables, then falling back to 2.
            val type = field.tableType
            // Computed before the branch below but returned only when type is one of the two lead
            // codes, so 4 here in effect means ENTERPRISE_LEAD_MANAGEMENT (440).
            val orderType = if (type == TableType.LEAD_MANAGEMENT.code) {
                3

            } else {
                4
            }
            // The three branches are disjoint, since neither lead code appears in the personal
            // list, so their order does not change the result.
            return if (type == TableType.LEAD_MANAGEMENT.code
                    || type == TableType.ENTERPRISE_LEAD_MANAGEMENT.code) {
                orderType

            } else if (type == TableType.CUSTOMER_MANAGEMENT.code
                    || type == TableType.SEAS_CUSTOMER_MANAGEMENT.code
                    || type == TableType.MAKE_APPOINTMENT_ON_DOOR.code
                    || type == TableType.CONTRACT_MANAGEMENT.code
                    || type == TableType.INTO_MANAGEMENT.code
                    || type == TableType.COLLECTION_MANAGEMENT.code
                    || type == TableType.SELF_SERVICE_PERSON.code
                    || type == TableType.CUSTOM_CONTACT_CUSTOMER.code) {//普通客户
                // Personal tables; for example, tableType 1010 (CUSTOM_CONTACT_CUSTOMER) gives 1.
                // This list is the set that isEnterprise treats as personal minus LEAD_MANAGEMENT,
                // so adding a personal table type means updating both.
                1

            } else {
                // Fallback for the enterprise tables. CALL_RECORDS (40), ASSET_MANAGEMEN (80),
                // MANAGEMENT_PRODUCTS (90), REVOLVING_LOAN_BUSINES (100), CUSTOM_OBJECT (1000) and
                // any unknown code also return 2.
                2
            }
        }

        /**
         * 是否为 自定义对象引用或型映射字段 /自定义 子表字段
         */
        fun isCustomReferenceMappingFieldType(field: FieldDefinition): Boolean {
            // Reads the source table from the field's parsed setting, not from field.tableType.
            // When the chain yields null, -1 is used, which is below 1000 and makes the result
            // false.
            val sourceTableType = field.parseSetting()?.tableType ?: -1
            // Threshold test: CUSTOM_OBJECT (1000), CUSTOM_CONTACT_CUSTOMER (1010) and
            // CUSTOM_CONTACT_ENTERPRISE (10000) all pass, as would any other code from 1000 up,
            // while 440 fails.
            return sourceTableType >= TableType.CUSTOM_OBJECT.code
        }

        /**
         * 是否在B端
         */
        fun isEnterprise(field: FieldDefinition): Boolean {
            // Works by exclusion, returning false only for the nine personal codes listed.
            // CALL_RECORDS (40), the capital tables, CUSTOM_OBJECT and any unrecognised code
            // therefore count as enterprise.
            val type = field.tableType
            // For example, 30 (LEAD_MANAGEMENT) gives false, while 440
            // (ENTERPRISE_LEAD_MANAGEMENT) and 40 (CALL_RECORDS) give true.
            return (type != TableType.LEAD_MANAGEMENT.code
                    && type != TableType.CUSTOMER_MANAGEMENT.code
                    && type != TableType.SEAS_CUSTOMER_MANAGEMENT.code
                    && type != TableType.MAKE_APPOINTMENT_ON_DOOR.code
                    && type != TableType.CONTRACT_MANAGEMENT.code
                    && type != TableType.INTO_MANAGEMENT.code
                    && type != TableType.COLLECTION_MANAGEMENT.code
                    && type != TableType.SELF_SERVICE_PERSON.code
                    && type != TableType.CUSTOM_CONTACT_CUSTOMER.code);
        }

        /**
         * 映射字段
         */
        fun isMappingField(field: FieldDefinition): Boolean {
            // True for fieldType codes 30, 40 and 70; sub-table fields of code 50 and plain fields
            // of code 0 or 1000 give false.
            val fieldType = field.fieldType
            return (fieldType == FieldType.SYSTEM_MAPPING_FIELD.code
                    || fieldType == FieldType.CUSTOM_MAPPING_FIELD.code
                    || fieldType == FieldType.SON_MAPPING_FIELD.code);
        }

        /**
         * 引用字段
         */
        fun isReferenceField(field: FieldDefinition): Boolean {
            // True for fieldType codes 10, 20 and 60; the same codes 0, 50 and 1000 give false.
            val fieldType = field.fieldType
            return (fieldType == FieldType.SYSTEM_REFERENCE_FIELD.code
                    || fieldType == FieldType.CUSTOM_REFERENCE_FIELD.code
                    || fieldType == FieldType.SON_REFERENCE_FIELD.code);
        }

        /**
         * 引用/映射字段
         */
        fun isReferenceMappingField(field: FieldDefinition): Boolean {
            // Gives the same result as isMappingField(field) || isReferenceField(field): true for
            // codes 10, 20, 30, 40, 60 and 70, while 50 (SON_TABLE_FIELD) gives false. Changing
            // either predicate's code set means changing this one too.
            val fieldType = field.fieldType
            return (fieldType == FieldType.SYSTEM_MAPPING_FIELD.code
                    || fieldType == FieldType.CUSTOM_MAPPING_FIELD.code

                    || fieldType == FieldType.SYSTEM_REFERENCE_FIELD.code
                    || fieldType == FieldType.CUSTOM_REFERENCE_FIELD.code
                    || fieldType == FieldType.SON_REFERENCE_FIELD.code
                    || fieldType == FieldType.SON_MAPPING_FIELD.code)
        }
    }
}
