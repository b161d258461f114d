/*
 * Binds follow-up posts with avatar, name, time, remark and a type tag. Each post also gets a grid
 * of images, inflated attachment rows, and a nested comment list that is collapsed to the first
 * comment unless item.expand is set. User actions are not handled here but passed to the
 * constructor callbacks: image taps, attachment taps, and taps on a comment's icon, which report
 * the comment id, its followRecordId and whether the viewer wrote it. Clicks on ivImage, tvReply
 * and tvShowMore are exposed as child clicks for the host to handle.
 */
package com.zendelia.rxk.adapter

import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.SpaceItemDecoration
import app.util.dpToPx
import app.util.dpToPxF
import app.util.orEmpty
import app.util.setLeftDrawableRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.FileInfo
import com.customer.entity.FollowRecord2
import com.zendelia.rxk.ui.main.personal.setting.SettingActivity
import com.zendelia.rxk.util.loadImageWithOptions
import com.zendelia.rxk.util.UserSession

/**
 * Every parameter has a default, so a bare PostAdapter() hides delete and reply controls and
 * ignores all taps.
 */
class PostAdapter(
    private val showRealName: Boolean = false,
    /** 是否可以删除评论 */
    private val canDelete: Boolean = false,
    /** 是否显示回复按钮 */
    private val showReply: Boolean = false,
    /** 是否可以删除其他人的评论 */
    private val showFlag: Boolean = false,
    /** 图片点击回调：(imageList, position) */
    private val onImageClick: ((ArrayList<String>, Int) -> Unit)? = null,
    /** 附件点击回调 */
    private val onEnclosureClick: ((FileInfo) -> Unit)? = null,
    /** 评论操作回调：(commentId, followRecordId, isSelf) */
    private val onCommentAction: ((Int, Long, Boolean) -> Unit)? = null
    ) : BaseQuickAdapter<FollowRecord2, BaseViewHolder>(R.layout.item_customer_details2) {

    /**
     * Read once in init and used to flag the viewer's own comments in onCommentAction.
     */
    private var currentUserId: Int = -1

    init {
        addChildClickViewIds(R.id.ivImage, R.id.tvReply, R.id.tvShowMore)
        currentUserId = UserSession.currentUserId.toInt()
    }

    override fun convert(holder: BaseViewHolder, item: FollowRecord2) {
        holder.getView<ImageView>(R.id.ivHead).loadImageWithOptions(orEmpty(item.headImg), null, R.mipmap.ic_default_head_02, false)
        holder.setText(R.id.tvName, item.getUserRealName(showRealName))
        holder.setText(R.id.tvTime, item.createTime)
        holder.setText(R.id.tvContent, item.remark)
        // Hides the vLast separator, keeping its space, on the final row.
        holder.setVisible(R.id.vLast, holder.absoluteAdapterPosition != itemCount - 1)

        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        val llAttachment = holder.getView<LinearLayout>(R.id.llAttachment)
        val vEnclosure = holder.getView<View>(R.id.vEnclosure)
        val recyclePublic = holder.getView<RecyclerView>(R.id.recyclePublic)
        val llPublic = holder.getView<View>(R.id.llPublic)

        // 不可删除时隐藏
        holder.setGone(R.id.ivImage, !canDelete)
        // setGone removes the view from layout, unlike setVisible above, which keeps its space.
        holder.setGone(R.id.tvReply, !showReply)

        // 跟进方式
        bindContactType(holder.getView(R.id.tvType), item.followType)

        // 图片列表
        val imageList = item.getImageList(showRealName)
        // Only filePath is kept from each image; the same list is handed to onImageClick along
        // with the tapped index.
        if (!imageList.isNullOrEmpty()) {
            val list: ArrayList<String> = arrayListOf()
            for (fileInfo in imageList) {
                list.add(fileInfo.filePath)
            }
            recyclerView.visibility = View.VISIBLE
            val arrayImgAdapter = ImageAdapter(list)
            // A new ImageAdapter is set on every bind, so a recycled row never keeps the previous
            // post's images.
            recyclerView.adapter = arrayImgAdapter
            recyclerView.layoutManager = GridLayoutManager(context, 4)
            // The row view is reused across binds, so the spacing decoration is added only once;
            // adding it on every bind would stack the gaps.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(SpaceItemDecoration(dpToPx(8), dpToPx(8)))
            }
            arrayImgAdapter.setOnItemClickListener { adapter, view, position ->
                onImageClick?.invoke(list, position)
            }
        } else {
            recyclerView.visibility = View.GONE
        }

        // 附件列表
        val enclosureList = item.getEnclosureList(showRealName)
        if (!enclosureList.isNullOrEmpty()) {
            llAttachment.visibility = View.VISIBLE
            vEnclosure.visibility = View.VISIBLE
            // Clears views inflated for an earlier post before new rows are added; without this,
            // attachments would pile up on recycled rows.
            llAttachment.removeAllViews()
            val inflater = LayoutInflater.from(context)

            for (enclosure in enclosureList) {
                val view = inflater.inflate(R.layout.item_enclosure, null)
                val atName = view.findViewById<TextView>(R.id.tvEnclosureName)
                val atSize = view.findViewById<TextView>(R.id.tvSize)
                atName.text = enclosure.name
                // The size is wrapped in full-width parentheses and formatted by
                // SettingActivity.formatSize.
                atSize.text = "（" + SettingActivity.formatSize(enclosure.size) + "）"
                atName.setOnClickListener {
                    onEnclosureClick?.invoke(enclosure)
                }
                llAttachment.addView(view)
            }
        } else {
            llAttachment.visibility = View.GONE
            vEnclosure.visibility = View.GONE
            // Also cleared on the empty branch, so hidden rows hold no stale views.
            llAttachment.removeAllViews()
        }

        // 评论列表
        val total = item.totalCommentCount
        val commentList = item.commentList
        // Both conditions are required: a positive count with an empty or null list still hides
        // the comment block.
        if (total > 0 && !commentList.isNullOrEmpty()) {
            llPublic.visibility = View.VISIBLE
            // showFlag is passed as CommentAdapter's canDeleteOthers, so it controls the icon on
            // other users' comments.
            val publicAdapter = CommentAdapter(showRealName, showFlag)
            if (item.expand) {
                publicAdapter.setNewInstance(commentList)
            } else {
                // Collapsed mode shows only the first comment; the non-empty check above makes
                // index 0 valid.
                publicAdapter.setNewInstance(commentList.subList(0, 1))
            }

            publicAdapter.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.ivImage) {
                    // The position indexes the full commentList; in collapsed mode only position 0
                    // exists, which is also the first full-list entry.
                    val followRecord = commentList[position]
                    onCommentAction?.invoke(
                        followRecord.id,
                        followRecord.followRecordId,
                        followRecord.userId == currentUserId
                    )
                }
            }
            recyclePublic.adapter = publicAdapter
            recyclePublic.layoutManager = LinearLayoutManager(context)
            if (recyclePublic.itemDecorationCount == 0) {
                // Added once per reused view, for the same reason as the image grid.
                recyclePublic.addItemDecoration(SpaceItemDecoration(0, 20, false))
            }

            // The expand/more control only appears when there is more than one comment in total.
            if (total > 1) {
                if (item.noMoreComment) {
                    // Once all comments are loaded, the label toggles between collapse and "expand
                    // N more". With total 5 and collapsed, it reads 展开4条评论.
                    holder.setText(R.id.tvShowMore, if (item.expand) "收起" else "展开${total - 1}条评论")
                } else {
                    // While more pages remain, page 1 offers the expand count when collapsed and
                    // 更多 when expanded; later pages always show 更多.
                    if (item.currentPage == 1) {
                        holder.setText(R.id.tvShowMore, if (item.expand) "更多" else "展开${total - 1}条评论")
                    } else {
                        holder.setText(R.id.tvShowMore, "更多")
                    }
                }

                holder.setGone(R.id.tvShowMore, false)
            } else {
                holder.setGone(R.id.tvShowMore, true)
            }
        } else {
            llPublic.visibility = View.GONE
        }
    }

    // ---- Tag background (reusable for contact types) ----
    private fun createTagBackground(colorHex: String): Drawable {
        // All eight values (an x and y radius for each corner) are set to 20dp, giving rounded
        // corners on every side.
        val radii = FloatArray(8).apply { fill(20.dpToPxF()) }
        val shape = ShapeDrawable(RoundRectShape(radii, RectF(0f, 0f, 0f, 0f), radii))
        // Color.parseColor accepts #AARRGGBB, so each tag color below carries its own alpha.
        shape.paint.color = Color.parseColor(colorHex)
        return shape
    }

    /**
     * Maps followType 1 to 4 to a label, icon, text color and tag background; any other value
     * hides the tag.
     */
    private fun bindContactType(textView: TextView, followType: Int) {
        when (followType) {
            1 -> {
                textView.text = "打电话"
                textView.setLeftDrawableRes(R.mipmap.ic_phone2)
                textView.visibility = View.VISIBLE
                textView.setTextColor(Color.parseColor("#3490FF"))
                // The background uses the text color's RGB with alpha 0x1F, giving a faint tint of
                // the same hue.
                textView.background = createTagBackground("#1f3490FF")
            }
            2 -> {
                textView.text = "发短信"
                textView.setLeftDrawableRes(R.mipmap.ic_sms)
                textView.visibility = View.VISIBLE
                textView.setTextColor(Color.parseColor("#455CEB"))
                textView.background = createTagBackground("#1f455CEB")
            }
            3 -> {
                textView.text = "微信"
                textView.setLeftDrawableRes(R.mipmap.ic_wechat)
                textView.visibility = View.VISIBLE
                textView.setTextColor(Color.parseColor("#57B973"))
                textView.background = createTagBackground("#1f57B973")
            }
            4 -> {
                textView.text = "见面拜访"
                textView.setLeftDrawableRes(R.mipmap.ic_door_to_door)
                textView.visibility = View.VISIBLE
                textView.setTextColor(Color.parseColor("#9487FC"))
                textView.background = createTagBackground("#1F9487FC")
            }
            else -> {
                textView.visibility = View.GONE
            }
        }
    }
}
