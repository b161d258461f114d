package com.customer.entity

/**
 * The customer feedback of an order; a null id means no feedback exists yet.
 */
class FeedbackInfo {
    var id: Int? = null
}
