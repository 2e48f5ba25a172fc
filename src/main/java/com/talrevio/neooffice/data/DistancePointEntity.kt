/*
 * One position recorded for a distance session, linked by sessionId.
 */
package com.talrevio.neooffice.data

data class DistancePointEntity(
    val id: Long = 0,
    val sessionId: Long,
    val latitude: Double,
    val longitude: Double,
    val recordedAt: String
)
