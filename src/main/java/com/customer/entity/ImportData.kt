/*
 * Pairs one page of imported contract records with its paging metadata.
 */
package com.customer.entity

data class ImportData(
        var datas:List<ContractImport>,
        var meta: PageMeta
)
