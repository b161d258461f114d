/*
 * Binds one notice per row. Its body text comes from the notice object built by NoticeFactory.
 * Read state drives the dot and the enabled text, and the icon is chosen by modelType.
 */
package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.customer.entity.NoticeMessage
import com.zendelia.rxk.ui.main.message.activity.notice.NoticeFactory
import app.util.orDefault

class CustomerNoticeAdapter : BaseQuickAdapter<NoticeMessage, BaseViewHolder>(2131558751) {

    override fun convert(holder: BaseViewHolder, item: NoticeMessage) {
        val notice = NoticeFactory.createNotice(item)
        // Unread means read == 0. Such a row shows the dot and enabled text, and every row except
        // the last shows the divider.
        holder.setText(2131363522, item.customerName.orDefault("\u5ba2\u6237\u901a\u77e5"))
            .setText(2131363608, item.createTime)
            .setText(2131363423, notice.getContentText())
            .setGone(2131363559, item.read != 0)
            .setEnabled(2131363423, item.read == 0)
            .setEnabled(2131363522, item.read == 0)
            .setVisible(2131362717, holder.absoluteAdapterPosition != data.size - 1)
        // Only 50 and 70 get their own icons; 10, 20, 60 and any other value share the default.
        when (item.modelType) {
            10, 20 -> holder.setImageResource(2131362613, 2131689796)
            50 -> holder.setImageResource(2131362613, 2131689798)
            60 -> holder.setImageResource(2131362613, 2131689796)
            70 -> holder.setImageResource(2131362613, 2131689810)
            else -> holder.setImageResource(2131362613, 2131689796)
        }
    }
}
