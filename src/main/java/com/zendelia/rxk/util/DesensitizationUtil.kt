/*
 * Masks identity-card style field values for display and resolves per-module row keys. Values come
 * back either as a string from formatFieldValue or set straight on a TextView through
 * setFieldText, setDesensitizedText or setMaskedField. Each of these paths turns empty input into
 * "-" and asks shouldMask whether the field's code or property marks it as an ID card. Only then
 * does it apply the digit regexes in maskValue or buildMaskedText. The singleton holds no state,
 * so calls may come in any order, and the short-named functions near the top only forward to these
 * implementations.
 */
package com.zendelia.rxk.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.widget.ImageView
import android.widget.TextView
import app.config.TableFieldConfig
import app.config.TableFieldConfig.TableType
import app.data.FieldDefinition
import app.util.getInt
import app.util.orDefault

/**
 * 字段脱敏工具类
 * 用于处理身份证等字段的脱敏显示逻辑
 */

object DesensitizationUtil {

    // ---- 调用处使用的其他名称，均委托给下方实现 ----
    val instance: DesensitizationUtil
        get() = this

    /**
     * Gives the same result as formatFieldFullValue below; both forward their arguments unchanged
     * to formatFieldValue.
     */
    fun getFormat(desensitizationOpen: Boolean, bean: FieldDefinition, fieldValue: String?): String =
        formatFieldValue(desensitizationOpen, bean, fieldValue)

    fun formatFieldFullValue(desensitizationOpen: Boolean, bean: FieldDefinition, fieldValue: String?): String =
        formatFieldValue(desensitizationOpen, bean, fieldValue)

    /**
     * Forwards to resolveKeyName, which decides which column is read for each module code.
     */
    fun getKeyNumber(rowData: HashMap<String, Any?>, tableCode: Int): Int = resolveKeyName(rowData, tableCode)

    fun setPhoneSafe(tvContent: TextView?, ivFlag: ImageView?, fieldDefinition: FieldDefinition, value: String?, extra: String?) =
        setFieldText(tvContent, ivFlag, fieldDefinition, value, extra)

    fun bindFieldText(tv: TextView?, desensitizationKey: String, value: String?, isMask: Boolean = false) =
        setDesensitizedText(tv, desensitizationKey, value, isMask)

    /**
     * This public four-argument overload goes through setDesensitizedText, which then calls the
     * private six-argument overload, so the shared name does not recurse.
     */
    fun bindDesensitizedText(textView: TextView?, id: String, value: String?, isMask: Boolean = false) =
        setDesensitizedText(textView, id, value, isMask)
    
    /**
     * 核心脱敏实现：使用SpannableStringBuilder构建脱敏后的文本
     */
    private fun buildMaskedText(
        context: Context,
        raw: String,
        maskEnabled: Boolean,
        phoneHighlightEnabled: Boolean
    ): SpannableStringBuilder {
        // Applies the same two regex rules as maskValue, but no '*' check runs here; its only
        // caller has already passed shouldMask.
        val maskedText = if (maskEnabled) {
            when {
                // Length picks the pattern: at 11 characters or fewer only an 11-digit run can
                // match, so "12345678901" becomes "123****8901" and shorter values pass unchanged.
                raw.length <= 11 -> {
                    // 短文本脱敏（11位及以下）
                    raw.replace(
                        Regex("(\\d{3})\\d{4}(\\d{4})"),
                        "$1****$2"
                    )
                }
                else -> {
                    // 长文本脱敏（身份证号）
                    raw.replace(
                        Regex("(\\d{3})\\d{11}(\\d{3}[0-9Xx])"),
                        "$1***********$2"
                    )
                }
            }
        } else raw
        
        // The masked string is wrapped so the TextView receives a CharSequence; no spans are added
        // here.
        val spannable = SpannableStringBuilder(maskedText)
        return spannable
    }


    /**
     * 获取不同模块对应的主键值（不同模块主键字段名不同）
     *
     * 实现说明：
     * - 根据 tableCode 选出主键字段名，再从 rowData 中读取其值
     * - 未匹配到模块时使用空字段名读取
     *
     * @param rowData 字段数据
     * @param tableCode 模块编码（对应 TableType.code 的值）
     */
    fun resolveKeyName(rowData: HashMap<String, Any?>, tableCode: Int): Int {
        // Each module stores its key under a different column, so the table code chooses which
        // name getInt reads from rowData, and codes sharing a column are grouped in one branch.
        return when (tableCode) {
            TableType.CUSTOMER_MANAGEMENT.code,
            TableType.SEAS_CUSTOMER_MANAGEMENT.code,
            TableType.LEAD_MANAGEMENT.code,
            TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code,
            TableType.SEAS_ENTERPRISE_MANAGEMENT.code,
            TableType.SELF_SERVICE_PERSON.code,
            TableType.SELF_SERVICE_ENTERPRISE.code,
            TableType.ENTERPRISE_LEAD_MANAGEMENT.code -> {
                rowData.getInt("id")
            }

            TableType.MAKE_APPOINTMENT_ON_DOOR.code, TableType.MAKE_APPOINTMENT_ON_DOOR_ENTERPRISE.code -> {
                rowData.getInt("clientId")
            }

            TableType.INTO_MANAGEMENT.code, TableType.CONTRACT_MANAGEMENT.code -> {
                rowData.getInt("quoteShopProductOrderId")
            }

            TableType.COLLECTION_MANAGEMENT.code -> {
                rowData.getInt("flowOrderId")
            }

            // Enterprise contracts read their own order column, while enterprise intake and
            // collection share enterpriseOrderId below.
            TableType.CONTRACT_MANAGEMENT_ENTERPRISE.code -> {
                rowData.getInt("quoteShopEnterpriseOrderId")
            }

            TableType.INTO_MANAGEMENT_ENTERPRISE.code, TableType.COLLECTION_MANAGEMENT_ENTERPRISE.code -> {
                rowData.getInt("enterpriseOrderId")
            }

            TableType.CUSTOM_CONTACT_CUSTOMER.code -> {
                rowData.getInt("followOrderId")
            }

            else -> rowData.getInt("")
        }
    }

    /**
     * 格式化字段值，根据脱敏开关和字段配置进行脱敏处理
     *
     * @param desensitizationOpen 脱敏开关是否开启
     * @param bean 字段定义对象
     * @param fieldValue 原始字段值
     * @return 处理后的字段值
     */
    fun formatFieldValue(desensitizationOpen: Boolean, bean: FieldDefinition, fieldValue: String?): String {
        // With masking switched off the raw value is returned, and a null value falls back to "-"
        // through orDefault.
        if (!desensitizationOpen) {
            // 脱敏开关未开启，直接返回原文
            return fieldValue.orDefault("-")
        }
        
        // Reached only when masking is on; empty values show "-" instead of a blank.
        if (fieldValue.isNullOrEmpty()) {
            return "-"
        }

        // 获取字段配置信息
        val fieldCode = bean.fieldCode
        val fieldProperty = bean.fieldProperty

        // 检查是否需要脱敏
        if (!shouldMask(fieldCode, fieldProperty, fieldValue)) {
            // Fields not marked as ID cards, or values already containing '*', are returned as
            // given.
            return fieldValue
        }

        // 执行脱敏处理
        return maskValue(fieldValue, true)
    }


    /**
     * 检查字段是否需要脱敏
     *
     * @param fieldCode 字段code
     * @param fieldProperty 字段property
     * @param fieldValue 字段值
     * @return 是否需要脱敏
     */
    private fun shouldMask(fieldCode: String?, fieldProperty: String?, fieldValue: String?): Boolean {
        // 通过fieldCode或fieldProperty判断是否需要脱敏
        val isNeedMaskByCode = arrayOf("idcard").contains(fieldCode)
        // A field qualifies if its code equals "idcard" or its property equals the ID-card
        // decoration tag; both tests are exact, case-sensitive matches, and a null code or
        // property simply fails them.
        val isNeedMaskByProperty = arrayOf(TableFieldConfig.DecorationType.ID_CARD.tag).contains(fieldProperty)

        // 如果字段值为空或者为空字符串，或者已经包含*号，则不需要再次脱敏
        if ((isNeedMaskByCode || isNeedMaskByProperty) && !fieldValue.isNullOrEmpty() && !fieldValue.contains("*")) {
            // The '*' test keeps text that is already masked from being masked a second time.
            return true
        }

        return false
    }


    /**
     * 对字段值执行脱敏处理
     *
     * @param value 原始值
     * @param shouldMask 是否需要脱敏
     * @return 脱敏后的值
     */
    private fun maskValue(value: String, shouldMask: Boolean): String {
        if (!shouldMask) return value
        
        // Longer values use the 18-character pattern: "123456789012345678" becomes
        // "123***********5678", keeping the first three and last four characters, with a final X
        // or x allowed. A longer value with no such run stays unchanged.
        return if (value.length <= 11) {
            // 短文本脱敏
            value.replace(
                Regex("(\\d{3})\\d{4}(\\d{4})"),
                "$1****$2"
            )
        } else {
            // 身份证等长文本脱敏
            value.replace(
                Regex("(\\d{3})\\d{11}(\\d{3}[0-9Xx])"),
                "$1***********$2"
            )
        }
    }

    /**
     * 设置字段值并处理脱敏
     *
     * @param tvContent TextView控件
     * @param ivFlag 标识图片控件（为null时值非空也不设置文本）
     * @param fieldDefinition 字段定义对象
     * @param value 原始字段值
     * @param extra 附加参数，当前未使用
     */
    fun setFieldText(
        tvContent: TextView?,
        ivFlag: ImageView?,
        fieldDefinition: FieldDefinition,
        value: String?,
        extra: String?
    ) {
        // A null view makes the call a no-op, so callers may pass optional views.
        if (tvContent == null) return

        if (value.isNullOrEmpty()) {
            tvContent.text = "-"
            return
        }

        if (ivFlag != null) {

            // Uses the same code and property test as formatFieldValue, so the text set here
            // matches that method's masked output for the same value.
            if (shouldMask(fieldDefinition.fieldCode, fieldDefinition.fieldProperty, value)) {
                val maskedValue = maskValue(value, true)
                tvContent.text = maskedValue
            } else {
                tvContent.text = value
            }
        }
    }

    /**
     * 对字段文本进行脱敏展示
     * @param tvContent 要设置脱敏文本的 TextView
     * @param field 字段定义信息
     * @param fieldValue 原始字段值
     */
    fun setMaskedField(tvContent: TextView?, field: FieldDefinition, fieldValue: String?) {
        // The fourth argument is a nullable string and cannot fill the public overload's Boolean
        // isMask. The call therefore binds to the private overload, keeping code and property
        // separate and leaving isMask at its default of true.
        bindDesensitizedText(
            tvContent,
            field.fieldCode,
            field.fieldProperty,
            fieldValue
        )
    }

    /**
     * 以同一个脱敏key作为字段code和字段property进行脱敏展示
     *
     * @param tv 要设置文本的 TextView
     * @param desensitizationKey 脱敏key
     * @param value 原始字段值
     * @param isMask 传给脱敏文本构建的开关
     * @param extra 附加参数，当前未使用
     */
    fun setDesensitizedText(
        tv: TextView?,
        desensitizationKey: String,
        value: String?,
        isMask: Boolean = false,
        extra: String? = null
    ) {
        // One key serves as both code and property, so masking applies when it equals either
        // "idcard" or the ID-card tag.
        bindDesensitizedText(tv, desensitizationKey, desensitizationKey, value, isMask, extra)
    }


    private fun bindDesensitizedText(
        tv: TextView?,
        fieldCode: String?,
        fieldProperty: String?,
        rawValue: String?,
        isMask: Boolean = true,
        extra: String? = null
    ) {
        if (tv == null) return
        if (rawValue.isNullOrEmpty()) {
            tv.text = "-"
            return
        }

        if (shouldMask(fieldCode, fieldProperty, rawValue)) {
            // maskEnabled is fixed to true because shouldMask has already approved masking; isMask
            // is passed through as the highlight flag.
            tv.text = buildMaskedText(tv.context, rawValue, true, isMask)
        } else {
            // Unmarked or already starred values are shown exactly as received.
            tv.text = rawValue
        }
    }
}
