/*
 * Builds a MagicIndicator CommonNavigator with one text title for each string in the list, plus a
 * line indicator. It wires each title's click to the pager the caller passed in. bindTabs and
 * initNavigatorWithDefaults only fix sizes and colours, then delegate to initNavigator. The pager
 * is typed as Any? and resolved at click time in onTabClick: a ViewPager2 or ViewPager is switched
 * to the tapped page, and anything else only moves the indicator itself.
 */
package com.zendelia.rxk.util

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.util.dpToPxFloatFromInt
import com.zendelia.rxk.R
import com.zendelia.rxk.widget.indicators.TextPageTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class TabIndicatorHelper {

    /**
     * All members live in the companion, so callers use them as static-style calls without
     * creating an instance.
     */
    companion object {

        /**
         * 最简调用：使用默认参数，只需传入 ViewPager2（或 ViewPager）+ Indicator + 标题列表
         */
        fun bindTabs(
            ctx: Context,
            viewPager: Any,
            magicIndicator: MagicIndicator,
            mTabTitles: List<String>,
            adjustMode: Boolean = true
        ) {
            // Zero height and width leave no visible indicator line, and both sizes are 17sp, so
            // only the text colour marks the selected tab. adjustMode defaults to true, so tabs
            // share the width equally.
            initNavigator(
                ctx = ctx,
                tabClickTarget = viewPager,
                magicIndicator = magicIndicator,
                mTabTitles = mTabTitles,
                indicatorLineHeight = 0.dpToPxFloatFromInt(),
                indicatorLineWidth = 0.dpToPxFloatFromInt(),
                selectColorRes = 2131099735,
                normalColorRes = R.color.tab_text_color,
                selectedSizeSp = 17F,
                unSelectedSizeSp = 17F,
                adjustMode = adjustMode
            )
        }

        /**
         * 初始化 MagicIndicator 导航栏
         * 支持 Indicator 宽度/高度自定义 + 文本颜色自定义
         *
         * @param ctx                                上下文
         * @param tabClickTarget                     可为 ViewPager2 / ViewPager，或为空（None）
         * @param magicIndicator                     MagicIndicator 实例
         * @param mTabTitles                         标题列表
         * @param indicatorLineHeight                指示器线高度
         * @param indicatorLineWidth                 指示器线宽度
         * @param selectColorRes  选中文字颜色资源 ID（如 R.color.red）
         * @param normalColorRes  未选中文字颜色资源 ID（如 R.color.gray）
         * @param selectedSizeSp                     选中字体大小（sp）
         * @param unSelectedSizeSp                   未选中字体大小（sp）
         * @param adjustMode                         是否均分模式（true=平分 false=自适应）
         */
        fun initNavigator(
            ctx: Context,
            tabClickTarget: Any?,
            magicIndicator: MagicIndicator,
            mTabTitles: List<String>,
            indicatorLineHeight: Float,
            indicatorLineWidth: Float,
            selectColorRes: Int,
            normalColorRes: Int,
            selectedSizeSp: Float,
            unSelectedSizeSp: Float,
            adjustMode: Boolean
        ) {
            // adjustMode is set on the navigator before the adapter is attached, so the layout
            // mode is in place when the titles are built.
            val commonNavigator = CommonNavigator(ctx).apply {
                isAdjustMode = adjustMode
                adapter = object : CommonNavigatorAdapter() {

                    // The count reads the captured list. The navigator builds one title for each
                    // index from 0 to size - 1.
                    override fun getCount() = mTabTitles.size

                    /**
                     * 指示器
                     */
                    override fun getIndicator(context: Context): IPagerIndicator {
                        return LinePagerIndicator(context).apply {
                            // Both sizes are in pixels. bindTabs passes 0 for each, which gives no
                            // visible line, while initNavigatorWithDefaults passes 4dp and 16dp
                            // converted to pixels.
                            lineHeight = indicatorLineHeight
                            lineWidth = indicatorLineWidth
                            // The corner radius is fixed at 1dp, whatever line height is passed
                            // in.
                            roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                            // The indicator colour is always base_color and does not follow
                            // selectColorRes.
                            setColors(ResourceUtils.getColor(R.color.base_color))
                            // MODE_EXACTLY draws the line at the fixed lineWidth under the title
                            // instead of stretching it to the title's width.
                            mode = LinePagerIndicator.MODE_EXACTLY
                        }
                    }

                    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                        return TextPageTitleView(context).apply {
                            text = mTabTitles[index]
                            this.selectedSize = selectedSizeSp
                            this.unSelectedSize = unSelectedSizeSp
                            // Colours are resolved with the outer ctx, not the callback's context,
                            // so the caller's theme applies.
                            this.selectedColor = ContextCompat.getColor(ctx, selectColorRes)
                            this.normalColor = ContextCompat.getColor(ctx, normalColorRes)

                            setOnClickListener {
                                // Each listener captures its own index and the pager passed to
                                // initNavigator.
                                onTabClick(tabClickTarget, index, magicIndicator, it)
                            }
                        }
                    }
                }
            }
            // The title and indicator views are built from the adapter once the navigator is
            // attached to the indicator.
            magicIndicator.navigator = commonNavigator
        }

        /**
         * 简化版本：使用默认指示器大小 + 默认字体 + 默认颜色
         */
        fun initNavigatorWithDefaults(
            ctx: Context,
            tabClickTarget: Any?,
            magicIndicator: MagicIndicator,
            mTabTitles: List<String>,
            adjustMode: Boolean
        ) {
            // initNavigator expects pixels, so dp values are converted here. For example, 4dp at
            // density 3 gives 12px and 16dp gives 48px.
            initNavigator(
                ctx,
                tabClickTarget,
                magicIndicator,
                mTabTitles,
                indicatorLineHeight = UIUtil.dip2px(ctx, 4.0).toFloat(),
                indicatorLineWidth = UIUtil.dip2px(ctx, 16.0).toFloat(),
                selectColorRes = R.color.base_color,
                normalColorRes = R.color.tab_text_color,
                selectedSizeSp = 14.0F,
                unSelectedSizeSp = 13.0F,
                adjustMode = adjustMode
            )
        }

        /**
         * 根据目标类型执行切换或滚动
         * @param tabClickTarget  可为 ViewPager2 / ViewPager，或为空（None）
         */
        private fun onTabClick(
            tabClickTarget: Any?,
            index: Int,
            magicIndicator: MagicIndicator,
            @Suppress("unused") view: View
        ) {
            // The type is checked at click time. A null target or one of any other type falls to
            // the else branch.
            when (tabClickTarget) {
                // ViewPager2 滚动
                is ViewPager2 -> {
                    // ViewPager2 scrolls to the page with smooth animation.
                    tabClickTarget.setCurrentItem(index, true)
                }
                // ViewPager 滚动
                is ViewPager -> {
                    // ViewPager jumps to the page without animation.
                    tabClickTarget.setCurrentItem(index, false)
                }
                // 未设置时：仅切换指示器
                else -> {
                    // With no pager, only the indicator's own selected state changes, and no page
                    // switch happens.
                    magicIndicator.onPageSelected(index)
                }
            }
        }
    }
}
