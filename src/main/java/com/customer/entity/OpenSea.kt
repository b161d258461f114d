package com.customer.entity

/**
 * An open sea (公海) entry of the sea lists: id and name, as in OpenSeaBean.
 */
typealias OpenSea = OpenSeaBean
