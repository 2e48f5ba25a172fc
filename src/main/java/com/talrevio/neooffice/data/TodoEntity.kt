/*
 * A cached visit task, ordered by sequenceNo; coordinates may be absent, and completedAt is null
 * until the task is done.
 */
package com.talrevio.neooffice.data

data class TodoEntity(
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
