/*
 * Wraps a Container that ContainerFactory builds from a Fragment, together with a list of items,
 * and lets the builder be tied to a Disposer so it can be released when the lifecycle ends; the
 * companion also pairs the container and builder into a CompressRequest.
 */
package app.fragment.container

import androidx.fragment.app.Fragment
import binding.DisposerBinding
import container.Container
import container.ContainerFactory
import disposer.Disposer
import disposer.Disposers

/**
 * 碎片包装器，在保证容器不为NULL的情况下管理所有的处理器
 */
class FragmentContainerBuilder(container: Container) {
    //根容器
    val container: Container

    //内部处理队列
    val items = ArrayList<Any>()

    /**
     * 初始化构造参数
     *
     * @param container 碎片容器
     */
    init {
        this.container = container
    }

    /**
     * 绑定这个Builder到一个处置集合中，如果Builder不为空但与某些组件绑定，
     * 可通过此方法进行处置，能够解决可能的内存泄漏，在生命周期结束调用
     *
     * @param disposer 处置集合, 默认为一个主线程版本的空处置集合
     * @return 绑定对象
     */
    fun bindDisposer(disposer: Disposer = Disposers.defaultDisposer()): DisposerBinding {
        // Wraps this builder in a DisposerBinding and binds that to the given disposer, or to
        // Disposers.defaultDisposer() when none is passed.
        return DisposerBinding(this).bindTo(disposer)
    }

    companion object {
        fun from(fragment: Fragment): FragmentContainerBuilder {
            return FragmentContainerBuilder(ContainerFactory.create(fragment))
        }

        /** 以该页面发起图片压缩请求 */
        fun getContainer(builder: FragmentContainerBuilder): CompressRequest =
            CompressRequest(builder.container, builder)
    }
}
