/*
 * Binds payment collection rows from maps. The useName flag chooses which keys fill the name and
 * id fields, and money fields default to "-". A status badge is colored from the numeric "status"
 * value.
 */
package com.zendelia.rxk.adapter

import android.graphics.Color
import android.widget.TextView
import app.util.dpToPx
import app.util.getInt
import app.util.parseIntOrDefault
import app.util.setClientStatusText
import app.util.toStringOrDefault
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.util.DrawableUtils2

class PaymentAdapter(private val useName: Boolean) :
    BaseQuickAdapter<HashMap<String, Any>, BaseViewHolder>(R.layout.item_payment) {

    override fun convert(holder: BaseViewHolder, item: HashMap<String, Any>) {
        // useName reads "name" and "collectionId"; otherwise the row reads "realName" and
        // "collectionNum".
        if (useName) {
            holder.setText(R.id.tvName, toStringOrDefault(item["name"], "-"))
                .setText(R.id.idTv, toStringOrDefault(item["collectionId"], "-"))
        } else {
            holder.setText(R.id.tvName, toStringOrDefault(item["realName"], "-"))
                .setText(R.id.idTv, toStringOrDefault(item["collectionNum"], "-"))
        }
        holder.setClientStatusText(
            R.id.status,
            getInt(item, "delFlag"),getInt(item,"followUserId")
        ).setText(R.id.amountTv, toStringOrDefault(item["promoteMoney"], "-"))
            .setText(R.id.serviceTv, toStringOrDefault(item["serviceRate"], "-") + "元")
            .setText(R.id.chargeTv, toStringOrDefault(item["serviceCharge"], "-") + "元")
            .setText(
                R.id.collectionTimeTv,
                "回款时间：" + toStringOrDefault(
                    item["collectionTime"], "-"
                )
            )
        val state = holder.getView<TextView>(R.id.stateTv)

        // A missing key turns into the string "null" before parsing. Whatever parseIntOrDefault
        // returns for it goes to the else branch unless it is 1 to 3.
        val status = parseIntOrDefault(item["status"].toString())

        // 1 is pending ("待回款", orange), 2 is collected ("已回款", green) and 3 is customer default
        // ("客户违约", red). Each background is the text color at 0x1A alpha, about 10%.
        when (status) {
            1 -> {
                holder.setText(R.id.stateTv, "待回款").setTextColor(R.id.stateTv, Color.parseColor("#F59263"))
                DrawableUtils2.setViewBackground(state, Color.parseColor("#1AF59263"), 8.dpToPx())
            }
            2 -> {
                holder.setText(R.id.stateTv, "已回款").setTextColor(R.id.stateTv, Color.parseColor("#57B973"))
                DrawableUtils2.setViewBackground(state, Color.parseColor("#1A57B973"), 8.dpToPx())
            }
            3 -> {
                holder.setText(R.id.stateTv, "客户违约").setTextColor(R.id.stateTv, Color.parseColor("#F44653"))
                DrawableUtils2.setViewBackground(state, Color.parseColor("#1AF44653"), 8.dpToPx())
            }
            else -> {
                // An unknown status clears the text and paints white text on a white background,
                // so no badge is visible. It still gets set so a recycled row does not keep the
                // old badge.
                holder.setText(R.id.stateTv, "").setTextColor(R.id.stateTv, Color.WHITE)
                DrawableUtils2.setViewBackground(state, Color.WHITE, 8.dpToPx())
            }
        }

    }


}
