package com.customer.entity

/**
 * The JSON body carried in a notice's content, as MessageRecord parses it.
 */
typealias MessageBody = MessageRecord
