package app.data

import com.google.gson.annotations.SerializedName

/**
 * 表单字段的一个可选项：label 为显示文字，valueX 为提交的值
 */
open class FieldOption {
    var label: String? = null

    @SerializedName("value")
    var valueX: String? = null
}
