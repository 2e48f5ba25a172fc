/*
 * Immutable office location record with a radius in meters.
 */
package com.talrevio.neooffice.data

data class OfficeEntity(
    val officeId: Long,
    val officeName: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val radiusMeters: Double,
    val updatedAt: Long = System.currentTimeMillis()
)
