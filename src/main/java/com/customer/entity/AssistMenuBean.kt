/*
 * Immutable menu entry holding a name and two separate permission strings.
 */
package com.customer.entity

data class AssistMenuBean(val menuName:String,val permission:String,val perm:String){}
