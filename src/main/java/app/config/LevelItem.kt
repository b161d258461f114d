package app.config

import w1.IPickerViewData
import java.io.Serializable

/**
 * 级联选项（最多三级），由字段的 defaultData 解析；parent 为上级的 value，level 从 1 开始
 */
class LevelItem : IPickerViewData, Serializable {
    var value: String? = ""
    var label: String? = ""
    var parent: String? = ""
    var level = 1

    override fun getPickerViewText(): String = label.orEmpty()
}
