/*
 * Turns a comma-separated string of option values into their labels, using the ApplicantProfile
 * returned by OrderPermissions.loadLocalMeta. type chooses which metadata category's option list
 * is searched, and the callback runs synchronously before resolveLabels returns.
 */
package com.zendelia.rxk.util

import com.customer.entity.ApplicantProfile

/**
 * 标签解析工具
 */
object LabelResolver {

    fun resolveLabels(data: String, type: Int, callBack: (List<String>) -> Unit) {
        val meta = OrderPermissions.loadLocalMeta()
        val labels = mutableListOf<String>()
        // Values with no matching label are dropped, so the list can be shorter than the input.
        // For example, "1,9" where only 1 matches gives one label.
        if (data.contains(",")) {
            val values = data.split(",")
            values.forEach {
                // Metadata is asserted non-null, so it must already be stored locally before this
                // runs.
                findLabel(it, type, meta!!)?.let { it1 -> labels.add(it1) }
            }
        } else {
            findLabel(data, type, meta!!)?.let { it1 -> labels.add(it1) }
        }
        callBack.invoke(labels)
    }

    private fun findLabel(value: String, type: Int, meta: ApplicantProfile): String? {
        when (type) {
            1 -> meta.profession.guestUserMetadatas
            2 -> meta.gjjScop.guestUserMetadatas
            3 -> meta.house.guestUserMetadatas
            4 -> meta.car.guestUserMetadatas
            5 -> meta.sesameScore.guestUserMetadatas
            6 -> meta.isLoans.guestUserMetadatas
            7 -> meta.workingYears.guestUserMetadatas
            8 -> meta.payoffType.guestUserMetadatas
            9 -> meta.manageYears.guestUserMetadatas
            10 -> meta.registAddress.guestUserMetadatas
            // 公司是否有营业执照
            11 -> meta.hasBusinessLicense.guestUserMetadatas
            12 -> meta.sbScop.guestUserMetadatas
            13 -> meta.baodanScop.guestUserMetadatas
            // creditCard is nullable and gives an empty list when absent. Unknown type codes also
            // give an empty list, so the result is null.
            14 -> meta.creditCard?.guestUserMetadatas ?: emptyList()
            else -> emptyList()
        }.forEach {
            // Compares with the string form of each entry's value and returns the first match.
            if (value == it.value.toString()) {
                return it.label
            }
        }
        return null
    }
}
