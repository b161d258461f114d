/*
 * Binds customer rows held as loosely typed maps. The useName flag, fixed at construction, picks
 * the layout, which key supplies the main name ("name" or "realName"), and whether the contact
 * name and phone row is filled. Each row also shows a creation date with a period-of-day label,
 * the follower's name, and a colored badge chosen from the numeric "status" field.
 */
package com.zendelia.rxk.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.util.dpToPx
import app.util.dpToPxRounded
import app.util.getInt
import app.util.getString
import app.util.setClientStatusText
import app.util.setVipIcon
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.dialog.DayPeriodHelper
import com.zendelia.rxk.util.DateUtils
import com.zendelia.rxk.util.DrawableUtils2

class CustomerAdapter(private val useName:Boolean) : BaseQuickAdapter<HashMap<String,Any>, BaseViewHolder>(
    if (useName) {
        R.layout.item_person_or_company_layout
    } else {
        R.layout.item_customer_or_promotion_layout
    }
) {
    init {
        // Taps on the phone area and the detail button are delivered to the caller through the
        // adapter's child-click listener.
        addChildClickViewIds(R.id.phoneView,R.id.detailTv)
    }
    override fun convert(holder: BaseViewHolder, item: HashMap<String,Any>) {

        var mainName=if (useName){
            getString(item, "name", "-")
        }else{
            getString(item, "realName", "-")
        }

        // Contact fields are bound only in the name layout, and the info row is hidden when
        // linkPhone is blank.
        if (useName){
            val linkPhone=  getString(item, "linkPhone")
            holder.setGone(R.id.info,linkPhone.isBlank())
            holder.setText(R.id.contractTv, getString(item, "linkName", "-"))
                .setText(R.id.linkPhoneTv,linkPhone)
        }

        // Any failure to parse createTime, including a missing value, is swallowed and leaves "-".
        // On success the text is the date in datePattern, followed by a space and the name
        // DayPeriodHelper gives for that instant.
        var time = "-"
        try {
            val date = DateUtils.parseDate(getString(item, "createTime"), DateUtils.dateTimePattern)
            time = DateUtils.formatMillis(date.time, DateUtils.datePattern) + " " + DayPeriodHelper.getPeriodName(date.time)
        } catch (ignored: Exception) {
        }
        holder.setClientStatusText(
            R.id.status,
            getInt(item, "delFlag"),getInt(item,"followUserId")
        ).setVipIcon(R.id.vipView, getInt(item, "processStatus"))
            .setText(R.id.nameTv, mainName)
            .setText(R.id.dateTv, time)
            .setText(R.id.personTv, "归属人：${getString(item, "followUserName", "-")}")
        // 40 gives blue "已预约", 50 gives green "已上门", and every other value, including whatever
        // getInt yields for a missing key, gives orange "未上门".
        val state = getInt(item, "status")
        val appointmentState = holder.getView<TextView>(R.id.appointmentState)
        appointmentState.visibility = View.VISIBLE
        val stateColor: Int
        // Each background is the text color with a small alpha prefix: 0x1A is about 10% opacity
        // and 0x1F about 12%.
        val bgColor: Int
        val stateText: String
        when (state) {
            40 -> {
                stateColor = Color.parseColor("#3490FF")
                bgColor = Color.parseColor("#1A3490FF")
                stateText = "已预约"
            }
            50 -> {
                stateColor = Color.parseColor("#5EBD97")
                bgColor = Color.parseColor("#1F5EBD97")
                stateText = "已上门"
            }
            else -> {
                stateColor = Color.parseColor("#EB8B3C")
                bgColor = Color.parseColor("#1FEB8B3C")
                stateText = "未上门"
            }
        }
        appointmentState.setTextColor(stateColor)
        appointmentState.text = stateText
        // The same color is passed as both gradient ends, so the badge fill is flat rather than a
        // visible gradient.
        DrawableUtils2.setViewBackgroundGradient(
            appointmentState,
            bgColor,
            bgColor,
            0.5f.dpToPxRounded(),
            20.dpToPx()
        )
    }


}
