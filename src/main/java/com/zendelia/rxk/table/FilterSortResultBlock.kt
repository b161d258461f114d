/*
 * Wraps FilterSortFetch in the view model's requestWithLoading, so callers get an ApiResponse of
 * field definitions instead of the raw ResponseBean that the fetch returns.
 */
package com.zendelia.rxk.table

import app.data.FieldDefinition
import com.customer.entity.ApiResponse

public class FilterSortResultBlock(
    private val viewModel: FieldViewModel,
    private val tableType: Int,
    private val filedCodes: String,
) {
    public suspend operator fun invoke(): ApiResponse<List<FieldDefinition>> =
        viewModel.requestWithLoading {
            FilterSortFetch(tableType, filedCodes).invoke()
        }

}
