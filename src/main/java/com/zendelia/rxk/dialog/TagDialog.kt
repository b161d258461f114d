/*
 * Shows a full-width bottom dialog that lays out the tags stored by newInstance under the "tags"
 * argument with a ChipsLayoutManager. When the list is missing or empty, the dialog dismisses
 * itself at once, but the exit listener is still attached.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.TagAdapter
import com.zendelia.rxk.base.BaseDialogFragment
import com.customer.entity.Tag
import com.zendelia.rxk.adapter.SpacingItemDecoration
import kotlinx.android.synthetic.main.dialog_tag.*
import app.util.dpToPx
import app.util.dpToPxF
import app.util.setOnClickDebounced

class TagDialog : BaseDialogFragment() {


    override fun initView(savedInstanceState: Bundle?) {

        // as? gives null when the argument is absent or is not an ArrayList, and that leads to the
        // dismiss branch.
        val tags = arguments?.getSerializable("tags") as? ArrayList<Tag>
        if (tags.isNullOrEmpty()){
            dismiss()
        }else{
            tagRecyclerView.visibility = View.VISIBLE
            tagRecyclerView.adapter = TagAdapter(tags)

            val layoutManager = ChipsLayoutManager.I(context)
                .b(Gravity.TOP)
                .f(true)
                .c { Gravity.CENTER }
                .d(1)
                .e(1)
                .g(true)
                .a()

            // Adding the spacing only when no decoration exists stops repeated initView calls from
            // doubling the gaps between chips.
            if (tagRecyclerView?.itemDecorationCount == 0) {
                tagRecyclerView?.addItemDecoration(SpacingItemDecoration(8.dpToPx(), 12f.dpToPxF().toInt()))
            }

            tagRecyclerView.layoutManager = layoutManager
        }

        exitImage.setOnClickDebounced(click = {
            dismiss()
        })
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getLayoutId() = R.layout.dialog_tag

    override fun initViews() = false

    override fun initData() = false

    override fun getDialogWidth(): Int {
        val displayMetrics = resources.displayMetrics
        return displayMetrics.widthPixels
    }

    override fun getHostActivity() = R.style.DialogTheme

    companion object {
        /**
         * The tags go through the Bundle as Serializable, and they are the only state this dialog
         * reads back in initView.
         */
        fun newInstance(tags: ArrayList<Tag>) = TagDialog().apply {
            arguments = Bundle().apply {
                putSerializable("tags", tags)
            }
        }
    }

}
