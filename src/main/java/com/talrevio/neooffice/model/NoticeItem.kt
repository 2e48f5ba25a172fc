/*
 * Holds one notice's id, title and body, with its creation time as a string.
 */
package com.talrevio.neooffice.model

data class NoticeItem(
    val id: Long,
    val title: String,
    val body: String,
    val createdAt: String
)
