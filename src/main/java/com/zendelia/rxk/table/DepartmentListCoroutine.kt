/*
 * Fetches the department list from the cache service, sending an empty ordered map as the request
 * parameters.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import app.data.Department
import com.customer.entity.ResponseBean

public class DepartmentListCoroutine() {
    public suspend operator fun invoke(): ResponseBean<List<Department>> =
        CacheApiClient.instance.getCacheService().listViewDepartments(linkedMapOf())
}
