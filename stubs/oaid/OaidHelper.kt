// Stand-in for the vendor OAID (open anonymous device id) service, which is not rebuilt here: no
// device offers it, so isSupported is false and a request fails through the callback.
package oaid

import android.content.Context

object OaidHelper {
    fun isSupported(context: Context): Boolean = false

    fun getOaid(context: Context, callback: OaidCallback) {
        callback.onFailure(UnsupportedOperationException("OAID service not available"))
    }
}
