package container

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

object ContainerFactory {

    /** 只弱引用 Fragment，容器不延长页面的生命周期 */
    fun create(fragment: Fragment): Container = object : Container {
        private val ref = WeakReference(fragment)
        override val fragment: Fragment? get() = ref.get()
    }
}
