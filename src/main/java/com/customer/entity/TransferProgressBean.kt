package com.customer.entity

/**
 * Progress or outcome of a customer transfer, as in ImportResult.
 */
typealias TransferProgressBean = ImportResult
