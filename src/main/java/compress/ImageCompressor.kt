package compress

import android.graphics.Bitmap

/**
 * Null means no bitmap was produced; failures may throw instead.
 */
interface ImageCompressor {
    /**
     * 根据指定策略压缩图片
     *
     * @param path    图片路径
     * @param quality 压缩质量
     * @return 压缩后的Bitmap或null
     * @throws Exception 压缩失败时
     */
    @Throws(Exception::class)
    fun compress(path: String, quality: Int): Bitmap?
}
