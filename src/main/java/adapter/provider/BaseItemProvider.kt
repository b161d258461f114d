package adapter.provider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference
import com.chad.library.adapter.base.util.getItemView

/**
 * 1. item type
 * 2. item layout id
 * 3. BaseViewHolder
 * 4. item child view click
 *
 */
abstract class BaseItemProvider<T> {
    /**
     * Held weakly so the provider does not keep its adapter alive.
     */
    private var adapterRef: WeakReference<BaseProviderMultiAdapter<T>>? = null
    /**
     * The lazy init is unsynchronized, so these lists must only be touched from one thread.
     */
    private val childClickIds by lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }
    private val childLongClickIds by lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }

    /**
     * Null before setAdapter is called or after the adapter has been garbage collected.
     */
    open val adapter: BaseProviderMultiAdapter<T>?
        get() = adapterRef?.get()

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * item view type.
     *
     * @return The type you want to set to `BaseViewHolder`
     */
    abstract val itemViewType: Int


    /**
     * layout resource id
     *
     * @return layout resource id
     */
    abstract val layoutId: Int

    /**
     * BaseViewHolder
     * @param viewType viewType
     */
    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // viewType is ignored because each provider serves the single itemViewType.
        return BaseViewHolder(parent.getItemView(layoutId))
    }

    /**
     * ids of child views that need click events.
     */
    val childClickViewIds: ArrayList<Int>
        get() = childClickIds

    /**
     * ids of child views that need long click events.
     */
    val childLongClickViewIds: ArrayList<Int>
        get() = childLongClickIds

    /**
     * child View Click event .
     * When the child view click, this method will be call.
     *
     * @param position Position of data in data source
     */
    open fun onItemChildClick(helper: BaseViewHolder, view: View, item: T?, position: Int) {}

    /**
     * child View longClick event
     *
     * @param position Position of data in data source.
     * @return return true if the callback consumed the long click, false otherwise.
     */
    open fun onItemChildLongClick(
        helper: BaseViewHolder,
        view: View,
        item: T?,
        position: Int
    ): Boolean = false


    /**
     * item may be null, so implementations must handle that case.
     */
    abstract fun convert(helper: BaseViewHolder, item: T?)

    /**
     * The default does nothing, so payload updates leave the view unchanged unless this is
     * overridden.
     */
    open fun convertWithPayloads(helper: BaseViewHolder, item: T?, payloads: List<Any?>) {}

    /**
     * called when a view created by this adapter has been attached to a window.
     */
    open fun onViewAttachedToWindow(holder: BaseViewHolder) {}

    /**
     * called when a view created by this adapter has been detached from its window.
     */
    open fun onViewDetachedFromWindow(holder: BaseViewHolder) {}

    /**
     * item biz click listener.
     * When you click the biz item view, this method will be called.
     */
    open fun onItemClick(helper: BaseViewHolder, view: View, item: T?, position: Int) {}

    /**
     * item biz longClick listener.
     * When you longClick the biz item view, this method will be called.
     *
     * @return return true if the callback consumed the long click, false otherwise.
     */
    open fun onItemLongClick(
        helper: BaseViewHolder,
        view: View,
        item: T?,
        position: Int
    ): Boolean {
        return false
    }

    open fun onPositionBound(viewHolder: BaseViewHolder, position: Int) {}


    /**
     * 通用子视图点击事件
     * @param ids 控件ids
     */
    fun addChildClickViewIds(vararg ids: Int) {
        // Duplicates are kept, so an id added twice appears twice in childClickViewIds.
        for (id in ids) {
            childClickIds.add(id)
        }
    }

    /**
     * Bind this provider to its adapter.
     *
     * @param adapter adapter
     */
    fun setAdapter(adapter: BaseProviderMultiAdapter<T>) {
        // Replaces any earlier binding, so the provider follows the last adapter set.
        adapterRef = WeakReference(adapter)
    }

}
