/*
 * Feeds a ViewPager2 with a fixed list of ready-made fragments, one page per entry, returning the
 * instance the list holds for each position.
 */
package com.zendelia.rxk.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class TabFragmentAdapter(
    activity: FragmentActivity,
    private var fragments: List<Fragment>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
