/*
 * Page of contract records with its page metadata; both properties can be reassigned after
 * construction.
 */
package com.customer.entity

data class CustomerContractBean(var datas: List<CustomerContractData>, var meta: PageMeta)
