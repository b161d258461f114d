package com.customer.entity

/**
 * Product detail as getProductById returns it: the same shape as ProductDetailBean.
 */
typealias ProductDetail = ProductDetailBean
