/*
 * Holds server connection settings; every property is nullable, starts as null and has a private
 * setter, and nothing in the class assigns them.
 */
package com.customer.entity

class ServerConfig {
    var domain: String? = null
        private set
    var protocol: String? = null
        private set
    var apiUrl: String? = null
        private set
    /**
     * Both ports are stored as strings rather than numbers.
     */
    var apiPort: String? = null
        private set
    var staticUrl: String? = null
        private set
    var staticPort: String? = null
        private set
    var socketUrl: String? = null
        private set
    var socketPort: String? = null
        private set
    /**
     * localFlag is a nullable Boolean, so null stays distinct from false.
     */
    var localFlag: Boolean? = null
        private set
}
