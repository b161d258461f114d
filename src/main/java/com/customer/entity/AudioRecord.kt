/*
 * Mutable record of one call recording: contact, start time, duration and audio file path.
 */
package com.customer.entity

class AudioRecord {
    var id = 0
    var duration = 0
    var linkName:String = ""
    var linkNumber:String = ""
    var beginTime:String? = ""
    var audioPath:String? = ""
    var outOfSize:Boolean? = false
}
