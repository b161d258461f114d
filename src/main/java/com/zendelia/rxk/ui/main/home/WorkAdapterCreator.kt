/*
 * Factory function that builds a new CustomerGroupAdapter each time it is invoked, so callers
 * never share an instance.
 */
package com.zendelia.rxk.ui.main.home

import com.zendelia.rxk.ui.main.work.adapter.CustomerGroupAdapter

internal object WorkAdapterCreator : () -> CustomerGroupAdapter {
    override fun invoke(): CustomerGroupAdapter {
        return CustomerGroupAdapter()
    }
}
