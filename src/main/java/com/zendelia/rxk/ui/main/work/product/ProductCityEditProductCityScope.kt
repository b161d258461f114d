/*
 * Each invoke runs a fresh ProductCityEditProductCityCall inside viewModel.request and returns
 * whatever request returns.
 */
package com.zendelia.rxk.ui.main.work.product

/**
 * 获取当前已添加城市
 */
internal class ProductCityEditProductCityScope(private val viewModel: ProductManageVM) {
    suspend operator fun invoke() = viewModel.request {
        ProductCityEditProductCityCall().invoke()
    }
}
