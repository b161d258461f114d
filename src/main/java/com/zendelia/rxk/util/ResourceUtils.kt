/*
 * Reads drawables, dimensions and colors through the application context held by BaseApp, and
 * reads an asset file into a string.
 */
package com.zendelia.rxk.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zendelia.rxk.app.BaseApp
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

object ResourceUtils {

    /**
     * Taken from BaseApp.context on first access, so that context must already be set by then.
     */
    val resources: Resources by lazy {
        BaseApp.context.resources
    }

    fun getDrawable(@DrawableRes id: Int): Drawable? {
        return ContextCompat.getDrawable(BaseApp.context, id)
    }

    fun getDimension2(@DimenRes id: Int): Float {
        return resources.getDimension(id)
    }

    fun getColor(@ColorRes id: Int): Int {
        return ContextCompat.getColor(BaseApp.context, id)
    }

    fun readAssetText(context: Context, path: String): String {
        var inputStream: InputStream? = null
        var bos: ByteArrayOutputStream? = null
        try {
            inputStream = context.assets.open(path)
            bos = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var len: Int
            while (inputStream.read(buffer).also { len = it } != -1) {
                bos.write(buffer, 0, len)
            }
            // Bytes are gathered in 1024-byte chunks and decoded as UTF-8 only at the end, so a
            // multi-byte character split across chunks still decodes correctly.
            return bos.toString("utf-8")
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                bos?.close()
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Reached only after an IOException, such as a missing asset, so an empty string also
        // means the read failed.
        return ""
    }

}
