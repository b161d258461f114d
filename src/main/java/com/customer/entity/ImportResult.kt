/*
 * Wraps an import outcome as a success flag, a failure message and an optional progress snapshot,
 * built through three companion factories.
 */
package com.customer.entity

class ImportResult {

    var success: Boolean = false

    var failedMsg: String = ""

    var progress: ImportProgress? = null

    companion object {

        fun success(): ImportResult {
            return ImportResult().apply {
                success = true
            }
        }

        fun failed(failedMsg: String): ImportResult {
            return ImportResult().apply {
                this.success = false
                this.failedMsg = failedMsg
            }
        }

        /**
         * Sets only progress, so success stays false and failedMsg stays empty, and a call with no
         * argument leaves every field at its default.
         */
        fun progress(progress: ImportProgress? = null): ImportResult {
            return ImportResult().apply {
                this.progress = progress
            }
        }
    }

}
