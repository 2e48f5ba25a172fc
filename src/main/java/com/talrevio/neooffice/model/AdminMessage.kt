/*
 * Holds one admin message; isSeen counts a null or blank seenAt, the literal "null" and an
 * all-zero datetime as unseen.
 */
package com.talrevio.neooffice.model

data class AdminMessage(
    val id: Long = 0,
    val title: String = "",
    val message: String = "",
    val sentAt: String = "",
    val seenAt: String? = null
) {
    val isSeen: Boolean get() = !seenAt.isNullOrBlank() && seenAt != "0000-00-00 00:00:00" && seenAt != "null"
}
