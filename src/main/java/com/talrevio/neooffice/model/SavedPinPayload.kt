/*
 * Holds one saved map pin: its text, coordinates, timestamps kept as strings, and an edit flag.
 */
package com.talrevio.neooffice.model

data class SavedPinPayload(
    val id: Long,
    val title: String,
    val description: String,
    val addressText: String,
    val latitude: Double,
    val longitude: Double,
    val editableUntil: String,
    val createdAt: String,
    val canEdit: Boolean
)
