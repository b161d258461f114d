/*
 * Forwards every ViewPager2 page-change event to the MagicIndicator with unchanged arguments, so
 * the indicator follows scrolling and selection.
 */
package com.zendelia.rxk.util;

import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 功能： 绑定ViewPager和MagicIndicator的联动
 */

public class ViewPagerIndicatorBinder {
    public static void bindViewPager(final MagicIndicator indicator, ViewPager2 pager) {
        // A new callback is registered on each call and none is removed, so binding the same pager
        // twice sends each event to the indicator twice.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                indicator.onPageScrollStateChanged(state);
            }
        });


    }
}
