/*
 * Immutable pin record for a place, editable and unsynced by default.
 */
package com.talrevio.neooffice.data

data class SavedPinEntity(
    val id: Long = 0,
    val title: String,
    val description: String,
    val addressText: String,
    val latitude: Double,
    val longitude: Double,
    val editableUntil: String = "Local only",
    val createdAt: String,
    val canEdit: Boolean = true,
    val synced: Boolean = false,
    val serverPinId: Long? = null
)
