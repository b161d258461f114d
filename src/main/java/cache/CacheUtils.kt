package cache

import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils

/**
 * 应用缓存：内部缓存目录与外部缓存目录
 */
object CacheUtils {

    /** 两个缓存目录的总字节数 */
    fun getTotalCacheSize(): Long {
        val app = Utils.getApp()
        return FileUtils.getLength(app.cacheDir) + (app.externalCacheDir?.let { FileUtils.getLength(it) } ?: 0L)
    }

    /** 清空两个缓存目录 */
    fun clearAllCache() {
        CleanUtils.cleanInternalCache()
        CleanUtils.cleanExternalCache()
    }
}
