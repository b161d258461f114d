/*
 * Loads employee lists from the cache API service and publishes them through the employees
 * LiveData. One path takes a flat user list and drops users whose leave flag is 1. Three other
 * paths fetch a department tree, each with its own query parameters, and flatten it with
 * appendEmployees. When a tree request is not successful, employees is set to an empty list.
 */
package com.zendelia.rxk.ui.public_

import api.CacheApiClient
import app.data.Department
import app.util.parseIntOrDefault
import com.customer.entity.Contact
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.util.SafeMutableLiveData

class PersonnelVM : BaseViewModel() {
    val employees = SafeMutableLiveData<List<Contact>>()

    /**
     * Walks the tree depth-first and adds contacts to out in visit order. Duplicates are not
     * removed, so a user listed under two departments is added twice.
     */
    private fun appendEmployees(
        departments: ArrayList<Department>?,
        out: ArrayList<Contact>,
    ) {
        if (departments.isNullOrEmpty()) return
        for (dep in departments) {
            if (!dep.disabled) {
                for (user in dep.userList) {
                    // Ids that are missing or not numeric parse to -1, so the check below rejects
                    // them, as it rejects "0".
                    val baseUserId = parseIntOrDefault(user.id, -1)
                    if (user.leave != 1 && baseUserId > 0) {
                        out.add(
                            Contact(
                                nickname = user.realName,
                                realName = user.realName,
                                baseUserId = baseUserId,
                            ),
                        )
                    }
                }
            }
            // Children are visited even when dep itself is disabled, so enabled sub-departments
            // under a disabled parent still contribute users.
            appendEmployees(dep.children, out)
        }
    }

    /** 全部员工 */
    fun getAllDepartmentEmployeeList() {
        launchOnUI {
            val result = request {
                CacheApiClient.instance.getService().listOrgAllUsers()
            }
            val list = mutableListOf<Contact>()
            // If data is null, the published list is empty rather than null.
            result.data?.forEach { employee ->
                if (employee.leave != 1) list.add(employee)
            }
            employees.value = list
        }
    }

    /** 通过权限码查询员工 */
    fun requestPerson(rolePermissionsType: Int) {
        val params = mutableMapOf<String, Any>()
        params["rolePermissionsType"] = rolePermissionsType
        launchOnUI {
            val result = request {
                CacheApiClient.instance.getService().listDataAuthTree(params)
            }
            if (result.isSuccess) {
                val list = ArrayList<Contact>()
                appendEmployees(result.data as ArrayList<Department>?, list)
                employees.value = list
            } else {
                employees.value = ArrayList()
            }
        }
    }

    fun requestPersonWithOpenSeaAssignment(openSeaId: Int, linkTypeTwo: Boolean) {
        val params = mutableMapOf<String, Any>()
        params["openSeaId"] = openSeaId
        // true sends linkType 2; false sends 1.
        params["linkType"] = if (linkTypeTwo) 2 else 1
        launchOnUI {
            val result = request {
                CacheApiClient.instance.getService().listOpenSeaMemberTree(params)
            }
            if (result.isSuccess) {
                // This safe cast turns data of any other type into null, which appendEmployees
                // treats as an empty tree.
                val dataList = result.data as? ArrayList<Department>
                val list = ArrayList<Contact>()
                appendEmployees(dataList, list)
                employees.value = list
            } else {
                employees.value = ArrayList()
            }
        }
    }

    fun requestPersonWithTransfer(businessType: Int) {
        val params = mutableMapOf<String, Any>()
        params["businessType"] = businessType
        launchOnUI {
            val result = request {
                CacheApiClient.instance.getService().listTransferDataTree(params)
            }
            if (result.isSuccess) {
                val list = ArrayList<Contact>()
                appendEmployees(result.data as ArrayList<Department>?, list)
                employees.value = list
            } else {
                employees.value = ArrayList()
            }
        }
    }

}
