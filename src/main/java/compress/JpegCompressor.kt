/*
 * Loads an image, encodes it as JPEG in memory at a clamped quality and decodes the bytes back, so
 * the returned bitmap carries the compression loss.
 */
package compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.error.MessageException
import app.fragment.BitmapLoader
import java.io.ByteArrayOutputStream

/**
 * 0....100
 * poor   best
 *
 *@description JPEG
 */
class JpegCompressor : ImageCompressor {
    @Throws(Exception::class)
    override fun compress(path: String, quality: Int): Bitmap? {
        var quality = quality
        // Clamps to 1..100, e.g. 0 becomes 1 and 150 becomes 100.
        if (quality <= 0) quality = 1
        else if (quality > 100) quality = 100

        // A path that cannot be loaded yields null rather than an exception.
        val inputBitmap = BitmapLoader.loadBitmap(path) ?: return null

        val baos = ByteArrayOutputStream()
        if (inputBitmap.compress(
                Bitmap.CompressFormat.JPEG,
                quality,
                baos
            )
        ) { // 把位图的压缩信息写入到字节数组输出流中
            val result = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().size) // 从压缩后的字节数据解码出位图
            baos.close()
            return result
        }

        throw MessageException("Quality dispose failed")
    }
}
