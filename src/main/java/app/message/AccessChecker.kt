package app.message

import app.data.FieldOption
import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.util.OrderPermissions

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

    /** 线索产品名称（客户状态）选项：项目中没有这份列表的来源，暂返回空列表 */
    fun customerStatusList(): List<String> = emptyList()

    /**
     * 客户已删除（delFlag 为 1）或已移入公海（跟进人 id / 移入标记不大于 0）时返回 true，调用方就此停止操作；
     * isShowToast 为 true 时提示原因
     */
    fun checkAccess(delFlag: Int, followUserId: Int, isShowToast: Boolean = true): Boolean {
        val message = when {
            delFlag == 1 -> "此客户已被删除"
            followUserId <= 0 -> "此客户已被移入公海"
            else -> return false
        }
        if (isShowToast) ToastUtils.showShort(message)
        return true
    }

    /** 产品类型编码与名称；编码与产品编辑页各类型资质区块所用的一致（10 住房 … 60 微粒贷） */
    private val productTypes = linkedMapOf(
        10 to "房主贷", 20 to "车主贷", 30 to "社保贷", 40 to "公积金贷", 50 to "保单贷", 60 to "微粒贷"
    )

    /** 产品类型名称，未知编码为空串 */
    fun labelOf(type: Int): String = productTypes[type] ?: ""

    /** 产品类型选项，value 为编码；每次返回新的列表 */
    fun options(): List<FieldOption> = productTypes.map { (code, name) ->
        FieldOption().apply {
            value = code.toString()
            label = name
        }
    }

    /**
     * 客户等级选项：主界面取回并缓存的客户元数据里的 cstLevel 字段（个人与企业共用这一字段）；
     * 还没有缓存时为空列表，界面显示为 "-"
     */
    fun getLevelOptions(isEnterprise: Boolean): List<SimpleChooseBean> =
        OrderPermissions.loadLocalMeta()?.cstLevel?.guestUserMetadatas.orEmpty().map { SimpleChooseBean(it.value, it.label) }

    /** 驳回类型选项：代码里只有提交页默认的一种（2，驳回后再次提交到初始节点），别的类型没有来源 */
    fun loadApprovalTypes(): List<FieldOption> = listOf(FieldOption().apply {
        value = "2"
        label = "驳回后再次提交到初始节点"
    })

    /** 联系人表单"关系"字段（relation）的选项，联系人列表取回表单时填入 */
    var relationOptions: List<FieldOption> = emptyList()

    /** 联系人关系的名称：按联系人表单里该字段的选项；选项里没有这个编码时显示编码本身 */
    fun getRelationText(relation: Int): String =
        if (relation > 0) relationOptions.firstOrNull { it.value == relation.toString() }?.label ?: relation.toString() else "-"
}
