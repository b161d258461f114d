/*
 * Maps each CompressMode to a new compressor, and the exhaustive when needs one branch per enum
 * value.
 */
package compress

import model.CompressMode

/**
 *
 *@description: 图片压缩策略工厂类：根据策略压缩生成对应的压缩器
 */
object ImageCompressorFactory {
    fun create(strategy: CompressMode): ImageCompressor {
        return when (strategy) {
            CompressMode.MATRIX -> MatrixCompressor()
            CompressMode.QUALITY -> JpegCompressor()
        }
    }
}
