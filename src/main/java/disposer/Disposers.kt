package disposer

object Disposers {

    /** 按加入顺序执行清理动作，执行后清空 */
    fun defaultDisposer(): Disposer = object : Disposer {
        private val actions = ArrayList<() -> Unit>()

        override fun add(action: () -> Unit) {
            actions.add(action)
        }

        override fun dispose() {
            actions.forEach { it() }
            actions.clear()
        }
    }
}
