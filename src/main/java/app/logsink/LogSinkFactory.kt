/*
 * Chooses the LogSink by platform API level. At level 24 or above, or when the level can't be
 * read, it returns a ThreadLocalRandomProvider; otherwise it uses the base factory's sink. SdkInfo
 * reads the level once by reflection, on first use.
 */
package app.logsink

import app.core.BaseLogSinkFactory
import threadlocal.ThreadLocalRandomProvider
import app.sink.LogSink

open class LogSinkFactory : BaseLogSinkFactory() {

    override fun createLogSink(): LogSink {
        return if (SdkInfo.isSdkAtLeast(24)) {
            ThreadLocalRandomProvider()
        } else {
            super.createLogSink()
        }
    }

    private object SdkInfo {

        // Build.VERSION.SDK_INT read by reflection; null when unavailable or not positive
        val sdkInt: Int? = run {
            val sdkInt = try {
                val buildVersionClass = Class.forName("android.os.Build\$VERSION")
                val raw = buildVersionClass.getField("SDK_INT").get(null)
                raw as? Int
            } catch (err: Throwable) {
                null
            }
            if (sdkInt != null && sdkInt > 0) {
                sdkInt
            } else {
                null
            }
        }

        fun isSdkAtLeast(min: Int): Boolean {
            // An unknown level satisfies any minimum, so where android.os.Build can't be read the
            // newer sink is chosen.
            return sdkInt?.let { it >= min } ?: true
        }

    }
}
