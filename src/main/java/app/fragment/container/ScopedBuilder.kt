/*
 * Abstract base for ResultBinder implementations that keeps the Container and the externally
 * configured builder given at construction, leaving deliver to subclasses.
 */
package app.fragment.container

import container.Container

/**
 * 需要传递到特定页面进行处理, 同时进行回调的结果
 */
abstract class ScopedBuilder<Builder, ResultData>(iContainer: Container, builder: Builder) :
    ResultBinder<Builder, ResultData> {
    /**
     * 从外部传入的builder，用于从外部配置构造参数
     */
    val builder: Builder

    /**
     * 回调的容器基类
     */
    val container: Container

    /**
     * 通过提供类型的区域构造器
     */
    init {
        container = iContainer
        this.builder = builder
    }
}
