package app.voip2

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * 网络状况：2G 移动网络视为低带宽，通话启用低带宽模式
 */
object NetworkHelper {

    @Suppress("DEPRECATION")
    fun isLowBandwidth(context: Context): Boolean {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            ?: return false
        if (info.type != ConnectivityManager.TYPE_MOBILE) return false
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN -> true
            else -> false
        }
    }
}
