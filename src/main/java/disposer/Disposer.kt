package disposer

/**
 * 处置集合：收集在生命周期结束时要执行的清理动作
 */
interface Disposer {
    fun add(action: () -> Unit)

    fun dispose()
}
