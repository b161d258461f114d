/*
 * Binds one message-group row. It shows a capped unread count, a preview of the last message, and
 * an icon chosen by group name. The preview is built by turning lastMessage into a NoticeMessage,
 * overlaying fields from its JSON content, and passing the result to NoticeFactory.
 */
package adapter

import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.customer.entity.MessageBody
import com.customer.entity.MessageGroup
import com.customer.entity.NoticeMessage
import com.zendelia.rxk.ui.main.message.activity.notice.NoticeFactory
import app.util.orDefault
import app.util.toStringOrDefault

class MessageGroupAdapter : BaseQuickAdapter<MessageGroup, BaseViewHolder>(2131558743) {

    override fun convert(holder: BaseViewHolder, item: MessageGroup) {
        // Example: 150 unread shows "99+"; 0 hides the badge further down.
        val countText = if (item.notReadCount > 99) "99+" else item.notReadCount.toString()
        var message: NoticeMessage? = null
        try {
            // The last message carries a JSON body whose fields override the outer ones
            val parsed = GsonUtils.fromJson(GsonUtils.toJson(item.lastMessage), NoticeMessage::class.java)
            message = parsed
            // Each non-null field of the parsed body overwrites the outer one; msgType passes
            // through toInt so it ends up as an integer string.
            val body = GsonUtils.fromJson(parsed.content, MessageBody::class.java)
            body?.msgType?.let { parsed.msgType = it.toInt().toString() }
            body?.modelType?.let { parsed.modelType = it.toInt() }
            body?.content?.let {
                // The raw JSON content is kept in contentBackup before the body's content replaces
                // it.
                parsed.contentBackup = parsed.content
                parsed.content = it
            }
            body?.customerId?.let { parsed.customerId = it }
        } catch (e: Exception) {
        }
        // If a failure occurs after the assignment above, the partly overlaid message is still
        // used; only a failure before it falls through to here.
        if (message == null) {
            // The fallback carries just the string form of lastMessage as its content.
            message = NoticeMessage()
            message.content = item.lastMessage.toStringOrDefault()
        }
        // An empty preview text is replaced by a fixed placeholder.
        val notice = NoticeFactory.createNotice(message)
        holder.setText(2131363522, item.groupName)
            .setText(2131363439, notice.getContentText().orDefault("\u6682\u65e0\u65b0\u6d88\u606f"))
            .setText(2131363529, countText)
            .setGone(2131363529, item.notReadCount == 0)
        // The icon is matched by exact group-name text; an unlisted name gets the same icon as one
        // of the listed cases.
        when (item.groupName) {
            "\u5f85\u529e\u5ba1\u6279\u6d41\u7a0b" -> holder.setImageResource(2131362617, 2131689808)
            "\u9700\u6211\u534f\u52a9\u7684\u5ba2\u6237" -> holder.setImageResource(2131362617, 2131689807)
            "\u5373\u5c06\u6389\u5165\u516c\u6d77\u7684\u5ba2\u6237" -> holder.setImageResource(2131362617, 2131689809)
            "\u5206\u914d\u7ed9\u6211\u7684\u5ba2\u6237" -> holder.setImageResource(2131362617, 2131689806)
            "\u4f01\u5fae\u901a\u77e5" -> holder.setImageResource(2131362617, 2131689799)
            "\u5ba2\u6237\u901a\u77e5" -> holder.setImageResource(2131362617, 2131689796)
            "\u5ba1\u6279\u901a\u77e5" -> holder.setImageResource(2131362617, 2131689797)
            "\u65e5\u7a0b\u901a\u77e5" -> holder.setImageResource(2131362617, 2131689798)
            "\u4eca\u65e5\u9700\u8981\u8054\u7cfb\u7684\u5ba2\u6237" -> holder.setImageResource(2131362617, 2131689810)
            else -> holder.setImageResource(2131362617, 2131689796)
        }
    }
}
