package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * ViewPager 的页面适配器：页面按 addFragment 的顺序排列
 */
class FragmentPagerAdapter(activity: FragmentActivity) : androidx.fragment.app.FragmentPagerAdapter(
    activity.supportFragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    private val fragments = ArrayList<Fragment>()

    private val ids = java.util.WeakHashMap<Fragment, Long>()

    /** 当前显示的页面 */
    private var currentFragment: Fragment? = null

    fun getCurrentFragment(): Fragment? = currentFragment

    /** 各页的视图一直保留，不因滑出范围销毁重建（页面在创建视图时注册事件、销毁时才注销） */
    override fun startUpdate(container: android.view.ViewGroup) {
        super.startUpdate(container)
        (container as? androidx.viewpager.widget.ViewPager)?.offscreenPageLimit = maxOf(count, 1)
    }

    override fun setPrimaryItem(container: android.view.ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        currentFragment = `object` as? Fragment
    }

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
        notifyDataSetChanged()
    }

    fun add(fragment: Fragment) = addFragment(fragment)

    fun clearFragments() {
        fragments.clear()
        notifyDataSetChanged()
    }

    fun reset() = clearFragments()

    fun clear() = clearFragments()

    override fun getItem(position: Int): Fragment = fragments[position]

    /** 页面按对象区分（androidx 按 id 找回已加的页面）：清空重填或换上新适配器后显示新加的页面，仍在的页面不重建 */
    override fun getItemId(position: Int): Long = ids.getOrPut(fragments[position]) { nextId++ }

    override fun getItemPosition(`object`: Any): Int = fragments.indexOf(`object`).takeIf { it >= 0 } ?: POSITION_NONE

    override fun getCount(): Int = fragments.size

    private companion object {
        var nextId = 0L
    }
}
