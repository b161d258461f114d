package app.message

import app.data.FieldOption
import com.customer.entity.SimpleChooseBean

/**
 * 推送时段等设置的可选项
 */
object AccessChecker {

    /** 推送时段可选的整点："00:00" … "24:00" */
    fun timeList(): List<String> = (0..24).map { String.format("%02d:00", it) }

    /** 一周七天，value 1..7 对应周一到周日；每次返回新的列表 */
    fun weekDayList(): List<SimpleChooseBean> =
        listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
            .mapIndexed { index, day -> SimpleChooseBean(index + 1, day) }

    /** 驳回类型选项。尚无来源提供这些选项，因此返回空列表 */
    fun loadApprovalTypes(): List<FieldOption> = emptyList()
}
