/*
 * Pairs a phone number with a permission flag, defaulting to empty and false.
 */
package com.customer.entity

data class PermissionBean(var phoneNumber:String="",var hasPermssion:Boolean=false)
