package api

/**
 * 业务响应码定义
 *
 * @property code 响应码数值
 * @property msg  响应码描述
 */
enum class ResultCode(val code: Int, private val msg: String) {

    /** 客户端非业务异常 */
    CLIENT_ERROR(Int.MIN_VALUE, "非业务异常"),
    /** 可弹框处理的错误信息 */
    ERROR_TO_PROCESS(3, "可弹框处理的错误信息"),
    /** 成功 */
    SUCCESS(1000, "操作成功"),
    /** 业务错误 */
    BUS_ERROR(2000, "业务异常"),
    /** 系统错误 */
    SYS_ERROR(3000, "系统异常"),
    /** 权限错误 */
    AUTH_ERROR(4000, "权限不足"),
    /** 权限变更 */
    AUTH_CHANGE(4010, "权限变更"),
    /** 电话号码变更 */
    PHONE_CHANGE(4020, "手机号码变更"),
    /** 未登录 */
    NOT_LOGIN(5000, "用户登录过期"),
    /** 网关异常 */
    GATEWAY_ERROR(6000, "网关异常"),
    /** 资源不存在 */
    RESOURCE_NOT_FOUND(7000, "资源不存在");

}
