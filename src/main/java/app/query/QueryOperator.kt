package app.query

/**
 * 查询条件运算符，tag 为接口中的条件值
 */
enum class QueryOperator(val tag: String) {
    CONTAIN("contain"),
    IN("in"),
    EQUAL("equal"),
    BETWEEN("between"),
    INTERVAL("interval"),
    MATCH("match"),
}
