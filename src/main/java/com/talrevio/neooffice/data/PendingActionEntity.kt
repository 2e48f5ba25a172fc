/*
 * Queued action with a JSON payload string and a sync flag.
 */
package com.talrevio.neooffice.data

data class PendingActionEntity(
    val id: Long = 0,
    val actionType: String,
    val payloadJson: String,
    val createdAt: String,
    val synced: Boolean = false
)
