package com.customer.entity

/**
 * The configuration of an approval node (its field list), as in HelpNodeList.
 */
typealias NodeConfig = HelpNodeList
