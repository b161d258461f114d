/*
 * Holds one mutable, initially empty map from string keys to untyped values.
 */
package com.customer.entity

import java.util.HashMap

/**
 * 完善数据源
 */

class ParamsHolder {
    var into : HashMap<String,Any> = hashMapOf()
}
