package com.zendelia.rxk.ui.main.work.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.CustomerStatus
import com.customer.entity.TabMsgBean

class CustomerGroupAdapter : BaseQuickAdapter<TabMsgBean, BaseViewHolder>(
    R.layout.item_customer_allot
) {

    /**
     * Text and icon depend on group; a group matching none of ALLOT, TODAY and SEAS gets an empty
     * message and the fallback icon.
     */
    override fun convert(holder: BaseViewHolder, item: TabMsgBean) {
        holder
            .setText(R.id.tvGroupName, item.groupName)
            .setGone(R.id.tvReadNum, item.notReadCount == 0)
            .setText(
                R.id.tvReadMsg,
                if (item.notReadCount==0){
                    // Count 0 selects the per-group "none" message; a non-zero count selects the
                    // per-group message with the count inserted.
                    if (item.group == CustomerStatus.ALLOT.code){
                                "\u6682\u65e0\u672a\u8ddf\u8fdb\u7684\u5ba2\u6237"
                            }else if (item.group == CustomerStatus.TODAY.code){
                                "\u6682\u65e0\u4eca\u65e5\u9700\u8ddf\u8fdb\u7684\u5ba2\u6237"
                            }else if (item.group == CustomerStatus.SEAS.code){
                                "\u6682\u65e0\u5c06\u6389\u516c\u6d77\u7684\u5ba2\u6237"
                            }else{
                                ""
                            }
                }else{
                    if (item.group == CustomerStatus.ALLOT.code){
                                "\u6709${item.notReadCount}\u4e2a\u9700\u8981\u8ddf\u8fdb\u7684\u5ba2\u6237\uff0c\u8bf7\u6ce8\u610f\u67e5\u770b"
                            }else if (item.group == CustomerStatus.TODAY.code){
                                "\u6709${item.notReadCount}\u4e2a\u4eca\u65e5\u9700\u8ddf\u8fdb\u7684\u5ba2\u6237\uff0c\u8bf7\u6ce8\u610f\u67e5\u770b"
                            }else if (item.group == CustomerStatus.SEAS.code){
                                "\u6709${item.notReadCount}\u4e2a\u5c06\u6389\u5165\u516c\u6d77\u7684\u5ba2\u6237\uff0c\u8bf7\u6ce8\u610f\u67e5\u770b"
                            }else{
                                ""
                            }
                        }
            )
        if (item.group == CustomerStatus.ALLOT.code){
                    holder.setImageResource(R.id.ivTopImage,R.mipmap.icon_work_dfjk)
                }else if (item.group == CustomerStatus.TODAY.code){
                    holder.setImageResource(R.id.ivTopImage,R.mipmap.icon_work_jjfolloup)
                }else if (item.group == CustomerStatus.SEAS.code){
                    // Only the SEAS group hides viewReadFlag here.
                    holder.setImageResource(R.id.ivTopImage,R.mipmap.icon_work_gh)
                    holder.setGone(R.id.viewReadFlag,true)
                }else{
                    holder.setImageResource(R.id.ivTopImage,R.mipmap.icon_work_gz)
                }


    }
}
