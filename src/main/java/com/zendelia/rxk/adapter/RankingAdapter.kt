/*
 * Binds staff rows of a ranking list, numbering each row from its holder position plus 4. It loads
 * the avatar with a default image and shows the money in 万, with negative amounts shown as 0.
 */
package com.zendelia.rxk.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.StaffInfo
import com.zendelia.rxk.util.loadImage
import app.util.orDefault
import app.util.orEmpty
import app.util.toPlainNoTrailingZeros
import app.util.trimTrailingZeros
import java.math.BigDecimal

class RankingAdapter : BaseQuickAdapter<StaffInfo, BaseViewHolder>(R.layout.item_team_ranking) {
    override fun convert(holder: BaseViewHolder, item: StaffInfo) {

        val position = holder.layoutPosition  // 当前条目索引
        val actualNumber = position + 4        // 排名从4开始
        holder.setText(R.id.tvRanking, actualNumber.toString()) // 显示排名

        holder.getView<ImageView>(R.id.ivHead).loadImage(
            item.headImg.orEmpty(),
            R.drawable.icon_header_default
        )

        holder.setText(R.id.tvRankName, item.realName.orDefault("-"))

        // money is parsed from its string form and clamped at zero, then trailing zeros are
        // removed: 12.50 shows as "12.5万" and -3 shows as "0万".
        holder.setText(
            R.id.tvCount,
            BigDecimal(item.money.toString()).max(BigDecimal.ZERO).toPlainNoTrailingZeros()
                .trimTrailingZeros() + "万"
        )
    }
}
