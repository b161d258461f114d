package compress

import android.graphics.Bitmap
import android.graphics.Matrix
import app.fragment.BitmapLoader

/**
 * 矩阵模式：按 quality（1..100）作为百分比缩小图片尺寸
 */
class MatrixCompressor : ImageCompressor {
    override fun compress(path: String, quality: Int): Bitmap? {
        val source = BitmapLoader.loadBitmap(path) ?: return null
        val scale = quality.coerceIn(1, 100) / 100f
        val matrix = Matrix().apply { setScale(scale, scale) }
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }
}
