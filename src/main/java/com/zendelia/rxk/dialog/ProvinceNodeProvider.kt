/*
 * Binds the rows of a two-level province and city tree in a node adapter and keeps their check
 * states consistent. convert sets the title, indentation, check icon and arrow from each
 * ProvinceNode. Tapping a row toggles its checkState and passes it down to the cities or up to the
 * parent province, then rebinds the whole list. Tapping the registered image_check view expands or
 * collapses the node instead, and the payload convert rotates the arrow with an animation.
 */
package com.zendelia.rxk.dialog

import android.graphics.Color
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseNodeProvider
import androidx.core.view.ViewCompat
import app.toggle.TreeNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.luck.picture.lib.R as PictureR

/***
 * @Description: 省市
 ***/
class ProvinceNodeProvider : BaseNodeProvider() {
    override val layoutId: Int = R.layout.item_city_select
    override val itemViewType: Int = 1

    init {
        // Registers image_check so its taps go to onChildClick rather than onClick.
        addChildClickViewIds(R.id.image_check)
    }

    override fun convert(helper: BaseViewHolder, item: TreeNode) {
        val provinceNode = item as ProvinceNode
        helper.setText(PictureR.id.title, provinceNode.getProvinceName())
        val img = helper.getView<ImageView>(R.id.image_check)
        val space = helper.getView<View>(R.id.view_space)
        val params = space.layoutParams
        // The indent grows 9dp per level below the first: level 1 gives 0px, and level 2 at
        // density 3 gives 27px.
        params.width = ((provinceNode.level - 1) * 9 * context.resources.displayMetrics.density).toInt()
        space.layoutParams = params
        // Sets the arrow angle without animation so a recycled view shows the node's current
        // expansion.
        animateArrow(helper, item, false)
        // Any state other than 1 or 4, such as 2, shows the partial icon.
        when (provinceNode.checkState) {
            1 -> img.setImageResource(R.drawable.list_provinc_uncheck)
            4 -> img.setImageResource(R.drawable.list_provinc_check)
            else -> img.setImageResource(R.drawable.list_provinc_part)
        }
        helper.setBackgroundColor(R.id.title_up, if (provinceNode.level == 1) Color.WHITE else Color.parseColor("#f3f7fc"))
        // Rows without children hide the arrow.
        helper.setVisible(R.id.image_arrow, !(item.childNode.isNullOrEmpty()))
    }

    private fun animateArrow(helper: BaseViewHolder, item: TreeNode, shouldAnimate: Boolean) {
        val provinceNode = item as ProvinceNode
        val arrowView = helper.getView<ImageView>(R.id.image_arrow)
        // A hidden arrow keeps whatever rotation it already has.
        if (arrowView.visibility != View.VISIBLE) {
            return
        }
        // Expanded points at 0° and collapsed at -90°, animated over 100ms only when shouldAnimate
        // is set.
        if (provinceNode.isExpanded) {
            if (shouldAnimate) {
                ViewCompat.animate(arrowView)
                    .setDuration(100)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(0f)
                    .start()
            } else {
                arrowView.rotation = 0f
            }
        } else {
            if (shouldAnimate) {
                ViewCompat.animate(arrowView)
                    .setDuration(100)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(-90f)
                    .start()
            } else {
                arrowView.rotation = -90f
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: TreeNode, payloads: List<Any>) {
        // super runs first, then each payload 110 animates the arrow on top of it.
        super.convert(helper, item, payloads)
        for (payload in payloads) {
            if (payload is Int && payload == 110) {
                animateArrow(helper, item, true)
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: TreeNode, position: Int) {
        val provinceNode = data as ProvinceNode
        if (provinceNode.level == 1) {
            // A province at 2 or 4 becomes 1 and only 1 becomes 4, so tapping a partly checked
            // province clears it.
            provinceNode.checkState = if (provinceNode.checkState != 1) 1 else 4
            for (cityNode in provinceNode.childNode.orEmpty()) {
                cityNode as ProvinceNode
                // Each city copies the province's new state, so after this they are all checked or
                // all unchecked.
                cityNode.checkState = provinceNode.checkState
            }
        } else {
            provinceNode.checkState = if (provinceNode.checkState == 1) 4 else 1
            // Scans every adapter row for the level-1 node with the same provinceId and recounts
            // its checked cities.
            val provinceNodes = getAdapter()?.data
            provinceNodes?.forEach {
                it as ProvinceNode
                if (it.level == 1 && it.province.provinceId == provinceNode.province.provinceId) {
                    val count = it.childNode?.count { item -> (item as ProvinceNode).checkState == 4 } ?: 0
                    // Example with 3 cities: 1 or 2 checked gives partial 2, 3 gives 4, and 0
                    // gives 1; a null child list also gives 1.
                    if (count in 1..<(it.childNode?.size ?: 0)) {
                        it.checkState = 2
                    } else if (count == it.childNode?.size) {
                        it.checkState = 4
                    } else {
                        it.checkState = 1
                    }
                }
            }
        }
        // Rebinds every row, because the tapped node and its parent or children may all have
        // changed.
        getAdapter()?.notifyDataSetChanged()
    }

    /**
     * Runs for taps on image_check, which expand or collapse the node instead of changing its
     * check state.
     */
    override fun onChildClick(helper: BaseViewHolder, view: View, data: TreeNode, position: Int) {
        // Payload 110 makes the payload convert animate the arrow instead of rebinding the whole row.
        getAdapter()?.expandOrCollapse(position, true, true, 110)
    }
}
