package com.talrevio.neooffice.data

/**
 * A distance measuring session; endedAt stays null while it runs.
 */
data class DistanceSessionEntity(
    val id: Long = 0,
    val title: String,
    val startedAt: String,
    val endedAt: String? = null,
    val totalDistanceMeters: Double = 0.0,
    val synced: Boolean = false
)
