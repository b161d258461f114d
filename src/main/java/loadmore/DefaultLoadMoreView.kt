/*
 * Supplies the load-more footer: createView inflates Layouts.loadMoreView into the parent, and
 * each getter pulls one child view from the holder by id, one for each of the complete, loading,
 * fail and end states.
 */
package loadmore

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import res.Layouts
import res.ViewIds
import com.chad.library.adapter.base.util.getItemView

class DefaultLoadMoreView : BaseLoadMoreView() {

    override fun getCompleteView(holder: BaseViewHolder): View {
        return holder.getView(ViewIds.completeView)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(ViewIds.loadingView)
    }

    override fun getFailView(holder: BaseViewHolder): View {
        return holder.getView(ViewIds.failView)
    }

    override fun getEndView(holder: BaseViewHolder): View {
        return holder.getView(ViewIds.endView)
    }

    override fun createView(parent: ViewGroup): View {
        return parent.getItemView(Layouts.loadMoreView)
    }
}
