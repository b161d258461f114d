/*
 * Holds calculation settings; calcMode, coefficientMode and coefficientValue can be set only
 * within the class.
 */
package com.customer.entity

class CalcConfig {
     var enable: Int? = null
     var calcMode: Int? = null
          private set
     var coefficientMode:Int? = null
          private set
     var coefficientValue:String? = null
          private set
     var fieldCodeList: List<String>? = null
}
