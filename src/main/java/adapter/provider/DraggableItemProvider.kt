/*
 * Provider base for MultiItemEntity items.
 */
package adapter.provider

import app.toggle.MultiItemEntity
import com.chad.library.adapter.base.BaseNodeAdapter

/**
 * 使用 MultiItemEntity 数据的 Provider
 */
abstract class DraggableItemProvider : BaseItemProvider<MultiItemEntity>() {
    /**
     * Null when no adapter is bound, it has been collected, or it is not a BaseNodeAdapter.
     */
    open val draggableModule: BaseNodeAdapter?
        get() = adapter as? BaseNodeAdapter
}
