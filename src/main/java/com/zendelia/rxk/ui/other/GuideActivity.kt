/*
 * Shows a three-page onboarding pager with a row of dot indicators that follow the current page.
 * initView builds the three GuidePageFragment pages and installs them in a ViewPager2 through a
 * FragmentStateAdapter. It then attaches a CommonNavigator whose GuideTitleAdapter creates one
 * title view per page. ViewPager2 has no direct link to MagicIndicator, so a page-change callback
 * forwards every scroll-state, scroll and selection event to the indicator. Each title view's
 * listener resizes and recolors its view on selection changes: the selected dot is a square of
 * side size, and unselected ones stretch to width.
 */
package com.zendelia.rxk.ui.other

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.util.disableOverScroll
import app.util.dpToPx
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseActivity
import com.zendelia.rxk.util.DrawableUtils2
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class GuideActivity : BaseActivity() {

	override fun initView(contentView: View) {
		val fragments = arrayListOf<Fragment>(
			GuidePageFragment.newInstance(0),
			GuidePageFragment.newInstance(1),
			GuidePageFragment.newInstance(2)
		)
		// Setting the limit to the page count keeps all three pages alive, so none is recreated
		// while swiping back and forth.
		findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = fragments.size
		findViewById<ViewPager2>(R.id.viewPager).adapter =
			object : FragmentStateAdapter(this) {
				// The adapter hands out the pre-built instances from the list; position stays
				// within 0..2 because the item count is the list size.
				override fun createFragment(position: Int): Fragment = fragments[position]
				override fun getItemCount(): Int = fragments.size
			}
		findViewById<ViewPager2>(R.id.viewPager).disableOverScroll()

		val commonNavigator = CommonNavigator(this)
		// size is the dot height, the selected dot's width and the gap between dots; width is the
		// width of an unselected dot, e.g. 16dp against 6dp.
		val size = 6.dpToPx()
		val width = 16.dpToPx()
		commonNavigator.adapter = GuideTitleAdapter(fragments, size, width)
		findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
		// Without this forwarding the indicator would never learn about swipes, and the dots would
		// stay on their initial selection.
		findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(
			object : ViewPager2.OnPageChangeCallback() {
				override fun onPageScrollStateChanged(state: Int) {
					super.onPageScrollStateChanged(state)
					findViewById<MagicIndicator>(R.id.magicIndicator).onPageScrollStateChanged(state)
				}

				override fun onPageScrolled(
					position: Int,
					positionOffset: Float,
					positionOffsetPixels: Int
				) {
					super.onPageScrolled(position, positionOffset, positionOffsetPixels)
					findViewById<MagicIndicator>(R.id.magicIndicator).onPageScrolled(
						position,
						positionOffset,
						positionOffsetPixels
					)
				}

				override fun onPageSelected(position: Int) {
					super.onPageSelected(position)
					findViewById<MagicIndicator>(R.id.magicIndicator).onPageSelected(position)
				}
			})
	}

	override fun useLightStatusBar(): Boolean = true
	override fun isStatusBarColored(): Boolean = true
	override fun isFullScreen(): Boolean = false

	override fun getLayoutId() = 2131558465


	class GuideTitleAdapter(
		private val fragments: ArrayList<Fragment>,
		private val size: Int,
		private val width: Int
	) : CommonNavigatorAdapter() {

		override fun getCount(): Int = fragments.size

		override fun getTitleView(
			context: Context,
			index: Int
		): IPagerTitleView {
			val titleView = CommonPagerTitleView(context)
			// A freshly created view gets MarginLayoutParams of size by size, which the change
			// listener later casts to when it sets margins.
			titleView.layoutParams =
				titleView.layoutParams ?: ViewGroup.MarginLayoutParams(size, size)
			titleView.setOnPagerTitleChangeListener(
				GuideTitleChangeListener(titleView, width, size)
			)
			return titleView
		}

		/**
		 * No sliding indicator is drawn; the title views themselves show the selected state
		 * through their size and color.
		 */
		override fun getIndicator(context: Context): IPagerIndicator? = null


		class GuideTitleChangeListener(
			private val titleView: CommonPagerTitleView,
			private val width: Int,
			private val size: Int
		) : CommonPagerTitleView.OnPagerTitleChangeListener {

			override fun onSelected(index: Int, totalCount: Int) {
				// The cast relies on the MarginLayoutParams installed in getTitleView.
				val params = titleView.layoutParams as ViewGroup.MarginLayoutParams
				params.width = size
				params.height = size
				// The first dot has no leading margin and every later dot is offset by size, so
				// with a 6dp size the dots sit 6dp apart.
				when (index) {
					0 -> {
						params.marginStart = 0
					}

					else -> {
						params.marginStart = size
					}
				}
				// Reassigning the params makes the view lay itself out again with the new width
				// and margin.
				titleView.layoutParams = params
				// Selected fill color; size is passed along with it to the background helper.
				DrawableUtils2.setViewBackground(titleView, Color.parseColor("#999999"), size)
			}

			override fun onDeselected(index: Int, totalCount: Int) {
				val params = titleView.layoutParams as ViewGroup.MarginLayoutParams
				// An unselected dot becomes width wide and size tall, e.g. 16dp by 6dp, while the
				// selected one shrinks to a 6dp square.
				params.width = width
				params.height = size
				when (index) {
					0 -> {
						params.marginStart = 0
					}

					else -> {
						params.marginStart = size
					}
				}
				titleView.layoutParams = params
				DrawableUtils2.setViewBackground(titleView, Color.parseColor("#ffb0c2ff"), size)
			}

			/**
			 * onLeave and onEnter do nothing, so the size and color switch at the moment of
			 * selection instead of blending during the scroll.
			 */
			override fun onLeave(
				index: Int,
				totalCount: Int,
				leavePercent: Float,
				leftToRight: Boolean
			) = Unit

			override fun onEnter(
				index: Int,
				totalCount: Int,
				enterPercent: Float,
				leftToRight: Boolean
			) = Unit
		}
	}
}
