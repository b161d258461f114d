package binding

import app.fragment.container.FragmentContainerBuilder
import disposer.Disposer

/**
 * 把 Builder 绑定到处置集合：处置时清空 Builder 持有的处理器
 */
class DisposerBinding(private val builder: FragmentContainerBuilder) {

    fun bindTo(disposer: Disposer): DisposerBinding {
        disposer.add { builder.items.clear() }
        return this
    }
}
