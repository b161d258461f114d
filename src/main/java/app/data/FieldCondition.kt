/*
 * Serializable holder of one condition tag and its name.
 */
package app.data

import java.io.Serializable

/**
 * @property condition 匹配条件
 */
class FieldCondition : Serializable {
    var condition = ""
    var conditionName = ""
}
