/*
 * Request key built from a table type and a link table type, both -1 by default, plus three
 * optional body properties. Equality and hashing are written by hand so that the body properties
 * count too; the generated data-class versions would cover only the two constructor values.
 */
package app.data

/**
 * 映射请求
 */
data class MappingRequest(
    var tableType: Int = -1,
    var linkTableType: Int = -1
) {
    //除了上面两个参数，额外的特征
    var sysTableType: Int? = null
    var sysTableField: String? = null
    var sysAsFieldCode: String? = null

    override fun equals(other: Any?): Boolean {
        return if (other is MappingRequest) {
            other.tableType == tableType &&
                    other.linkTableType == linkTableType &&
                    other.sysTableType == sysTableType &&
                    other.sysTableField == sysTableField &&
                    other.sysAsFieldCode == sysAsFieldCode
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = tableType
        result = 31 * result + linkTableType
        // A null sysTableType hashes like 0; equals still tells them apart.
        result = 31 * result + (sysTableType ?: 0)
        result = 31 * result + (sysTableField?.hashCode() ?: 0)
        result = 31 * result + (sysAsFieldCode?.hashCode() ?: 0)
        return result
    }

    /**
     * Leaves out the three body properties, so two unequal requests can print the same text.
     */
    override fun toString(): String {
        return "MappingReq(tableType=$tableType, linkTableType=$linkTableType)"
    }
}
