package model

/**
 *
 *@description: 压缩模式：matrix-矩阵模式 quality-质量模式压缩
 */
enum class CompressMode {
    /**
     * MATRIX selects MatrixCompressor and QUALITY selects JpegCompressor in
     * ImageCompressorFactory.
     */
    MATRIX,
    /** Use BitmapFactory decode and compress */
    QUALITY
}
