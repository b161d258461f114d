/*
 * Each invoke runs a fresh ProductCityEditFullCityCall inside viewModel.request and returns
 * whatever request returns.
 */
package com.zendelia.rxk.ui.main.work.product

/**
 * 获取全部城市
 */
internal class ProductCityEditFullCityScope(private val viewModel: ProductManageVM) {
    suspend operator fun invoke() = viewModel.request {
        ProductCityEditFullCityCall().invoke()
    }
}
