/*
 * Wraps one read-only Int flag, with no default or validation.
 */
package com.customer.entity

class AutoGenerateId(val autoGenerate: Int/*1：触发自动建档*/)
