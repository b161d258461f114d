/*
 * Loads search templates for one table type by running FilterTableTypeFetch inside the view
 * model's requestWithLoading, which turns the result into an ApiResponse.
 */
package com.zendelia.rxk.table

import com.customer.entity.ApiResponse
import com.customer.entity.TableTemplate

public class FilterListResultBlock(private val viewModel: FieldViewModel, private val tableType: Int) {
    public suspend operator fun invoke(): ApiResponse<List<TableTemplate>> =
        viewModel.requestWithLoading {
            FilterTableTypeFetch(tableType).invoke()
        }
}
