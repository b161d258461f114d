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

    override fun getCount(): Int = fragments.size
}
