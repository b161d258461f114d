/*
 * Binds comment rows with author, time and text, and decides for each row whether the action icon
 * ivImage is shown. Taps on that icon are reported as child clicks, which the owning adapter
 * handles.
 */
package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.FollowRecord
import com.zendelia.rxk.util.UserSession

class CommentAdapter(
    private val showAvatar: Boolean,
    /** 是否可以删除其它人的评论 */
    private val canDeleteOthers: Boolean
) : BaseQuickAdapter<FollowRecord, BaseViewHolder>(R.layout.item_customer_public2) {

    /**
     * Holds -1 only until init runs; it is read once, so later session changes are not seen by
     * this instance.
     */
    private var currentUserId: Int = -1

    init {
        addChildClickViewIds(R.id.ivImage)
        currentUserId = UserSession.currentUserId.toInt()
    }

    override fun convert(holder: BaseViewHolder, item: FollowRecord) {
        holder.setText(R.id.tvName, item.userName)
        holder.setText(R.id.tvTime, item.createTime)
        holder.setText(R.id.tvCommentContent, item.remark)

        // The viewer's own comments always show the icon; other people's comments show it only
        // when canDeleteOthers is true.
        holder.setGone(R.id.ivImage, if (item.userId == currentUserId) false else canDeleteOthers.not())
    }
}
