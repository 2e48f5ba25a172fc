/*
 * Immutable notice record holding a title, body and creation time string.
 */
package com.talrevio.neooffice.data

data class NoticeEntity(
    val id: Long,
    val title: String,
    val body: String,
    val createdAt: String
)
