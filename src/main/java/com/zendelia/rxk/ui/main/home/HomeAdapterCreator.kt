/*
 * Factory function that builds a new RankingAdapter on every invocation.
 */
package com.zendelia.rxk.ui.main.home

import com.zendelia.rxk.adapter.RankingAdapter

internal object HomeAdapterCreator : () -> RankingAdapter {
    override fun invoke(): RankingAdapter {
        return RankingAdapter()
    }
}
