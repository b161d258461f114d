/*
 * Factory function that builds a new MetricsAdapter on every invocation.
 */
package com.zendelia.rxk.ui.main.home

import com.zendelia.rxk.adapter.MetricsAdapter

internal object AdapterCreator : () -> MetricsAdapter {
    override fun invoke(): MetricsAdapter {
        return MetricsAdapter()
    }
}
