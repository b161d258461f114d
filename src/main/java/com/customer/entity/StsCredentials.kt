/*
 * Holds temporary access credentials: key id, secret, security token and expiration.
 */
package com.customer.entity

class StsCredentials(
    val accessKeyId: String,
    val accessKeySecret: String,
    val securityToken: String,
    val expiration: String
)
