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

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
        notifyDataSetChanged()
    }

    fun clearFragments() {
        fragments.clear()
        notifyDataSetChanged()
    }

    fun reset() = clearFragments()

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
