package app.state

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * An item of a multi-type list: the adapter library's MultiItemEntity.
 */
typealias BaseResultProvider = MultiItemEntity
