package com.talrevio.neooffice.data

/**
 * One recorded GPS fix; synced turns true once the API has it.
 */
data class LocalLocationPoint(
    val id: Long = 0,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val speed: Float,
    val batteryLevel: Int,
    val gpsStatus: String,
    val sessionType: String,
    val recordedAt: String,
    val synced: Boolean = false
)
