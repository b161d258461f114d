/*
 * Binds contact rows held as string-keyed maps: the name, the relation text and a masked phone
 * number. Delete and Edit are toggled with setVisible by showActions, so they keep their space
 * when hidden. Taps on those two views, call and ivShow come back as child clicks.
 */
package com.zendelia.rxk.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.util.DesensitizationUtil
import app.message.AccessChecker
import app.util.getInt
import app.util.getString
import app.util.toStringOrDefault

class ContactAdapter(private val showActions: Boolean) :
    BaseQuickAdapter<HashMap<String, Any?>, BaseViewHolder>(
        R.layout.item_contact
    ) {

    init {
        addChildClickViewIds(R.id.tvDelete, R.id.tvEdit, R.id.tvCall, R.id.ivShow)
    }

    override fun convert(holder: BaseViewHolder, item: HashMap<String, Any?>) {
        val tvPhone = holder.getView<TextView>(R.id.tvPhone)
        holder.setText(R.id.tvName, item["contactName"].toStringOrDefault("-"))
            .setText(
                R.id.tvRelation,
                AccessChecker.getRelationText(item.getInt("relation"))
            )
            .setVisible(R.id.tvDelete, showActions)
            .setVisible(R.id.tvEdit, showActions)

        val phoneText = item.getString("contactPhone").toStringOrDefault("-")

        // A value that already contains "*" is taken as masked and shown as it is. Any other
        // value, including the "-" fallback, goes through DesensitizationUtil with the "phone"
        // type.
        if (phoneText.contains("*")) {
            tvPhone.text = phoneText
        } else {
            DesensitizationUtil.setDesensitizedText(
                tvPhone,
                "phone",
                phoneText,
                true
            )
        }
    }
}
