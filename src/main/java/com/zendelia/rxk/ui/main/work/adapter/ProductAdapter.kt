/*
 * Binds each CustomerProduct to a card showing its effective state, a price and clue count with
 * highlighted numbers, a time-slot line and the total guest count. The time-slot line pairs the
 * comma-separated start and end times. It then appends excluded days parsed from smartPromoteDate
 * by the small function objects below. The update button is hidden when there is no productId, and
 * clicks on the buy and update buttons go to the child-click listener.
 */
package com.zendelia.rxk.ui.main.work.adapter

import android.text.SpannableString
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.parseIntOrDefault
import app.util.roundToScale
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.CustomerProduct
import com.zendelia.rxk.util.SpanUtils

class ProductAdapter : BaseQuickAdapter<CustomerProduct, BaseViewHolder>(
    R.layout.work_item_product,
) {

    init {
        addChildClickViewIds(R.id.tv_buy_service,R.id.tv_update_product)
    }

    /**
     * An empty result marks a pair where either side is blank, so NotBlankChecker drops that pair
     * later.
     */
    private object RangeJoiner : (String, String) -> String {
        override fun invoke(a: String, b: String): String =
            if (a.isNotBlank() && b.isNotBlank()) "$a - $b" else ""
    }

    private object NotBlankChecker : (String) -> Boolean {
        override fun invoke(s: String): Boolean = s.isNotBlank()
    }

    private object StringIdentity : (String) -> CharSequence {
        override fun invoke(s: String): CharSequence = s
    }

    /**
     * Entries that cannot be parsed become -1, which WeekIndexValidator then rejects.
     */
    private object IntParser : (String) -> Int {
        override fun invoke(s: String): Int = s.parseIntOrDefault(-1)
    }

    private object WeekIndexValidator : (Int) -> Boolean {
        /**
         * 0 passes this check and falls through to the mapper's fallback label; 1 to 7 map to
         * fixed day labels.
         */
        override fun invoke(i: Int): Boolean = i in 0..7
    }

    private object WeekdayNameMapper : (Int) -> CharSequence {
        override fun invoke(i: Int): CharSequence {
            val day = when (i) {
                1 -> "\u5468\u65e5"
                2 -> "\u5468\u4e00"
                3 -> "\u5468\u4e8c"
                4 -> "\u5468\u4e09"
                5 -> "\u5468\u56db"
                6 -> "\u5468\u4e94"
                7 -> "\u5468\u516d"
                else -> "\u6cd5\u5b9a\u8282\u5047\u65e5"
            }
            return day
        }
    }


    /**
     * The highlight starts right after staticText: for a 3-character staticText, content "12.50"
     * and a 2-character unit, it starts at 10 - 5 - 2 = 3 and runs 5 characters. Any exception
     * yields an empty SpannableString.
     */
    private fun createHighlightedText(staticText : String, unit : String, content: String, drawableColor : Int): SpannableString {
        return try {
            val newtext = staticText + content + unit
            SpanUtils.colorSpan(
                newtext,
                ContextCompat.getColor(context,drawableColor),
                newtext.length - content.length - unit.length,
                content.length
            )
        } catch (e: Exception) {
            SpannableString("")
        }
    }

    override fun convert(holder: BaseViewHolder, item: CustomerProduct) {
        // Only 0 picks the first label; every other value picks the second and also sets
        // tv_buy_state selected further down.
        val op = if (item.effectiveState == 0) {
            "\u672a\u751f\u6548"
        } else {
            "\u751f\u6548\u4e2d"
        }
        val price = createHighlightedText("\u4ef7\u683c\uff1a", " \u5143", item.price.roundToScale(), R.color.color_price)
        val idCard = createHighlightedText("\u5957\u9910\u7ebf\u7d22\u6570\uff1a", " \u6761", item.clueNum.toString(), R.color.color_font_6)

        val text14 =  buildString {
            try {
               // zip stops at the shorter list, so unpaired times are dropped; "09:00,13:00" with
               // "12:00,18:00" gives "09:00 - 12:00,13:00 - 18:00".
               item.startGuestTime.split(",").asSequence()
                    .zip(
                        item.endGuestTime.split(",").asSequence(),
                        RangeJoiner
                    )
                    .filter(NotBlankChecker)
                    .joinToString(",", transform = StringIdentity)
                    .takeIf(String::isNotBlank)
                    ?.run(::append)

                // "1,x,7" parses to 1, -1, 7, keeps 1 and 7, joins their labels and wraps them in
                // parentheses. When nothing is valid, the early return leaves only the time
                // ranges, and a thrown exception keeps whatever was appended so far.
                val text12 = item.smartPromoteDate.split(",").asSequence()
                    .map(IntParser)
                    .filter(WeekIndexValidator)
                    .joinToString("\u3001", transform = WeekdayNameMapper)
                    .takeIf(String::isNotBlank)
                    ?.let { " ($it\u9664\u5916)" }
                    ?: return@buildString
                append(text12)
            } catch (e: Exception) {
            }
        }

        holder.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_btn_time, "\u83b7\u5ba2\u65f6\u6bb5\uff1a$text14")
            .setText(R.id.tv_buy_state, op)
            .also {
                it.getView<TextView>(R.id.tv_buy_state).isSelected = item.effectiveState != 0
            }
            .setText(R.id.tv_money,price)
            .setText(R.id.tvClueNum,idCard)
            .setText(R.id.tv_clue_num,item.totalGuestNum.toString())
            .setGone(R.id.tv_update_product,item.productId.isNullOrBlank())

    }

}
