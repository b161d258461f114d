/*
 * Shows a fixed list of fragments, supplied by the caller, as ViewPager2 pages hosted by an
 * activity; each position maps straight to a list index.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ActivityPagerAdapter(
    activity: FragmentActivity,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(activity) {

    /**
     * Returns the caller's own instance at that index instead of building a fresh fragment.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemCount(): Int = fragments.size
}
