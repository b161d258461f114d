/*
 * Binds one customer row from a string-keyed map. Layout and field choice depend on showLinkInfo.
 * Icons come from status and attention values. A progress label is looked up in the field
 * definitions supplied through updateFields. Comma-separated tag ids are resolved against a
 * tag-group catalogue and drawn as a horizontal strip. updateFields does not notify, so rows that
 * are already bound keep their old label until they are rebound.
 */
package adapter

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.adapter.TagAdapter
import com.customer.entity.CustomerTag
import com.customer.entity.CustomerTagGroup
import com.zendelia.rxk.util.FieldValueLookup
import app.decoration.SpaceItemDecoration
import app.util.dpToPx
import app.util.getInt
import app.util.getString

class CustomerAdapter(
    private var showLinkInfo: Boolean,
    private var customerFullTags: List<CustomerTagGroup>
) : BaseQuickAdapter<HashMap<String, Any?>, BaseViewHolder>(if (showLinkInfo) 2131558712 else 2131558708) {

    /**
     * Field definitions for the progress lookup; this stays null until updateFields is called.
     */
    private var fields: ArrayList<HashMap<String, Any>>? = null

    init {
        // Registers these child views so that clicks on them reach the host through the adapter's
        // child-click listener.
        addChildClickViewIds(2131362619, 2131362596, 2131362608, 2131362607, 2131362549)
    }

    override fun convert(holder: BaseViewHolder, item: HashMap<String, Any?>) {
        // This view is forced to gone on every bind, whatever the item holds.
        holder.setGone(2131363153, true)
        if (showLinkInfo) {
            // The linked-contact view collapses when linkName comes back empty; the texts fall
            // back to "-".
            holder.setGone(2131362692, item.getString("linkName").isEmpty())
                .setText(2131363522, item.getString("name", "-"))
                .setText(2131363501, item.getString("linkName", "-"))
                .setText(2131363502, item.getString("linkPhone", "-"))
        } else {
            holder.setText(2131363522, item.getString("realName", "-"))
                .setText(2131363405, "\u83b7\u5ba2\u54c1\u724c\uff1a" + item.getString("orderBrand", "-"))
        }
        // Only an attentionUser of exactly "1" picks the first icon; any other value, missing
        // included, picks the second.
        holder.setImageResource(
            2131362590,
            if (item.getString("attentionUser") == "1") 2131689628 else 2131689627
        ).setText(2131363394, "\u5f52\u5c5e\u4eba\uff1a" + item.getString("followUserName", "-"))
        // Example: processStatus 20 selects the second status icon; 0 or any unlisted value yields
        // 0, which hides the icon view below.
        val statusIcon = when (item.getInt("processStatus")) {
            10 -> 2131689485
            20 -> 2131689483
            30 -> 2131689484
            else -> 0
        }
        if (statusIcon > 0) {
            holder.setGone(2131363073, false)
            holder.setImageResource(2131363073, statusIcon)
        } else {
            holder.setGone(2131363073, true)
        }
        // The cast only widens the value type for the lookup. The item's progress number is
        // matched as a string, and a null or empty result hides the label.
        @Suppress("UNCHECKED_CAST")
        val progress = FieldValueLookup.findLabelInJsonFields(
            fields as List<HashMap<String, Any?>>?,
            "cstCurrentProgress",
            item.getInt("cstCurrentProgress").toString()
        )
        holder.setGone(2131363455, progress.isNullOrEmpty()).setText(2131363455, progress)
        val tagListView: RecyclerView = holder.getView(2131363269)
        // Resolve the comma-separated tag ids against the full tag catalogue
        val tags: ArrayList<CustomerTag> = try {
            // Example: "3,7" gives ids ["3","7"]. Tags come out in catalogue order, not id order,
            // and a tag listed in two groups is added twice.
            val ids = item.getString("tags").split(",").toTypedArray()
            val list = ArrayList<CustomerTag>()
            for (group in customerFullTags) {
                for (tag in group.tagList) {
                    if (ids.contains(tag.id)) {
                        list.add(tag)
                    }
                }
            }
            list
        } catch (e: Exception) {
            ArrayList()
        }
        if (tags.isEmpty()) {
            tagListView.visibility = View.GONE
        } else {
            tagListView.visibility = View.VISIBLE
            tagListView.adapter = TagAdapter(tags)
            // Orientation 0 is horizontal.
            tagListView.layoutManager = LinearLayoutManager(context, 0, false)
            // Recycled rows keep their decorations, so adding them only when none exist stops
            // spacing from stacking up on each rebind.
            if (tagListView.itemDecorationCount == 0) {
                tagListView.addItemDecoration(SpaceItemDecoration(6, 0, false, false))
                tagListView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // The first item gets 20dp on the left and the last 20dp on the right. A
                        // single item is both, yet only gets the left inset, because the first
                        // branch wins.
                        val position = parent.getChildAdapterPosition(view)
                        if (position == 0) {
                            outRect.left = 20.dpToPx()
                        } else if (position == state.itemCount - 1) {
                            outRect.right = 20.dpToPx()
                        } else {
                            outRect.right = 0.dpToPx()
                            outRect.left = 0.dpToPx()
                        }
                    }
                })
            }
        }
    }

    /**
     * Replacing the catalogue rebinds every row so the tag strips are resolved again.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateCustomerFullTags(customerFullTags: List<CustomerTagGroup>) {
        this.customerFullTags = customerFullTags
        notifyDataSetChanged()
    }

    fun updateShowLinkInfo(showLinkInfo: Boolean) {
        this.showLinkInfo = showLinkInfo
        notifyDataSetChanged()
    }

    /**
     * No refresh happens here; the new definitions apply only to rows bound afterwards.
     */
    fun updateFields(fields: ArrayList<HashMap<String, Any>>) {
        this.fields = fields
    }
}
