/*
 * Dual-SIM dialing settings: the default slot, each card's number and whether to switch SIMs
 * automatically; equals and hashCode use all four fields, so two configs with the same settings
 * count as equal.
 */
package com.customer.entity

class SimConfig {

    // 默认sim卡
    var defaultSimIndex: Int = -1

    var simCard1Number: String = ""

    var simCard2Number: String = ""

    var autoSwitchSim: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is SimConfig) {
            return false
        }

        if (defaultSimIndex != other.defaultSimIndex) {
            return false
        }

        if (simCard1Number != other.simCard1Number) {
            return false
        }

        if (simCard2Number != other.simCard2Number) {
            return false
        }

        if (autoSwitchSim != other.autoSwitchSim) {
            return false
        }

        return true
    }

    /**
     * Folds the fields in the same order as equals, using a factor of 31, so equal configs always
     * get equal hashes.
     */
    override fun hashCode(): Int {
        var result = defaultSimIndex
        result = 31 * result + simCard1Number.hashCode()
        result = 31 * result + simCard2Number.hashCode()
        result = 31 * result + autoSwitchSim.hashCode()
        return result
    }
}
