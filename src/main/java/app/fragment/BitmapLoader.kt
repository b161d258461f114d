package app.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * 从文件路径读取位图，读不出时返回 null
 */
object BitmapLoader {
    fun loadBitmap(path: String): Bitmap? = BitmapFactory.decodeFile(path)
}
