/*
 * Gives implementers a single contract: report an integer status.
 */
package model

interface HasStatus {
    fun getStatus(): Int
}
