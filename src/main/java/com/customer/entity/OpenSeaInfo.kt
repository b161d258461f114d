/*
 * Serializable immutable pair of an Int id and a Boolean.
 */
package com.customer.entity

import java.io.Serializable

class OpenSeaInfo(val openSeaId: Int, val enterprise: Boolean):Serializable
