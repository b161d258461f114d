package container

import androidx.fragment.app.Fragment

/**
 * 发起请求的页面；页面已销毁时不再回调结果
 */
interface Container {
    val fragment: Fragment?

    fun isAlive(): Boolean = fragment?.let { it.isAdded && !it.isDetached } == true
}
