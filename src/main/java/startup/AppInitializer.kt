package startup

import android.app.Application
import com.blankj.utilcode.util.Utils

/**
 * 应用启动时的初始化（在 MMKV 初始化之后调用）
 */
object AppInitializer {

    fun init(application: Application) {
        // 清单里没有合并 utilcode 的初始化 Provider，这里手动初始化
        Utils.init(application)
    }
}
