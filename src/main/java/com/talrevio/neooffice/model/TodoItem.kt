/*
 * Describes one customer visit task with its order number, schedule, status and completion time.
 */
package com.talrevio.neooffice.model

/**
 * Only the coordinates and completedAt may be null.
 */
data class TodoItem(
    val id: Long,
    val sequenceNo: Int,
    val customerName: String,
    val address: String,
    val phone: String,
    val problemDetails: String,
    val visitAt: String,
    val latitude: Double?,
    val longitude: Double?,
    val note: String,
    val status: String,
    val completedAt: String?
)
