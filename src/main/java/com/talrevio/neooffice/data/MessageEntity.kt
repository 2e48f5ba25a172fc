/*
 * Immutable message record whose seen time is nullable, unlike its send time.
 */
package com.talrevio.neooffice.data

data class MessageEntity(
    val id: Long,
    val title: String,
    val message: String,
    val sentAt: String,
    val seenAt: String?
)
