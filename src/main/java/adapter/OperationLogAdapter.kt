/*
 * Binds one operation-log entry per row. It shows the user, the table and the time trimmed to
 * minutes. For each changed field it adds one generated text line showing the before and after
 * values.
 */
package adapter

import android.graphics.Color
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.OperationLog
import com.zendelia.rxk.util.DateUtils
import app.util.dpToPx

class OperationLogAdapter : BaseQuickAdapter<OperationLog, BaseViewHolder>(R.layout.item_operation_log) {

    override fun convert(holder: BaseViewHolder, item: OperationLog) {
        // A null time stays null and ends up as "" through the elvis below. An empty one becomes
        // "". Anything else is reparsed and printed without seconds.
        val operationTime = item.operationTime?.let {
            if (it.isEmpty()) {
                ""
            } else {
                DateUtils.formatDate(DateUtils.parseDate(it, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm")
            }
        }
        holder.setText(2131363522, item.userName)
            .setText(2131363562, item.tableName)
            .setText(2131363608, operationTime ?: "")
        val container: LinearLayout = holder.getView(2131362479)
        // Holders are recycled, so old lines must be cleared, or lines from the previous entry
        // would pile up.
        container.removeAllViews()
        // One line per changed field: "name: before → after"
        item.operationFieldInfoList?.forEachIndexed { index, field ->
            val params = LinearLayout.LayoutParams(-1, -2)
            // Lines after the first get a 6dp top gap; the params use full width and wrapped
            // height.
            if (index > 0) {
                params.topMargin = 6.dpToPx()
            }
            // Lines are only added while the adapter has a context.
            context?.let { ctx ->
                val textView = AppCompatTextView(ctx)
                textView.text = field.fieldName + "\uff1a" + field.beforeValueMean + " \u2192 " + field.afterValueMean
                // Unit 2 is scaled pixels, so the text size is 12sp.
                textView.setTextSize(2, 12.0f)
                textView.setTextColor(Color.parseColor("#A0A4AF"))
                textView.includeFontPadding = false
                container.addView(textView, params)
            }
        }
    }
}
