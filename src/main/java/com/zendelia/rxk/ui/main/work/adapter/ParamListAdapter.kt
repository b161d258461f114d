/*
 * Lists ParamsConfigType entries with an icon and a title, then shows either the entry's
 * description or the tvModifyDesc view.
 */
package com.zendelia.rxk.ui.main.work.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.ui.main.work.config.ParamsConfigType

class ParamListAdapter(private val params:MutableList<ParamsConfigType>): BaseQuickAdapter<ParamsConfigType, BaseViewHolder>(
    R.layout.item_param_list,params){
    override fun convert(holder: BaseViewHolder, item: ParamsConfigType) {
        holder.setImageResource(R.id.ivIcon,item.icon)
            .setText(R.id.tv_title,item.title)
        // Exactly one of the two views is visible: an empty desc shows tvModifyDesc, and any other
        // desc is written into tvDesc.
        if (item.desc.isEmpty()){
            holder.setGone(R.id.tvDesc,true)
            holder.setGone(R.id.tvModifyDesc,false)
        }else {
            holder.setGone(R.id.tvDesc,false)
            holder.setGone(R.id.tvModifyDesc,true)
            holder.setText(R.id.tvDesc,item.desc)
        }
    }

}
