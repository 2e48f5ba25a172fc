/*
 * A cached location share from the server; seenAt stays null until it is seen.
 */
package com.talrevio.neooffice.data

data class LocationShareEntity(
    val id: Long,
    val title: String,
    val note: String,
    val latitude: Double,
    val longitude: Double,
    val sentAt: String,
    val seenAt: String?
)
