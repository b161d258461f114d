/*
 * A mutable file entry: name is nullable, filePath defaults to empty and size to zero.
 */
package com.customer.entity

class FileInfo {
    var name:String?=""
    var filePath:String=""
    var size:Long=0
}
