/*
 * Holds a shared map coordinate with a title and note; isSeen uses the same unseen rules as
 * AdminMessage.
 */
package com.talrevio.neooffice.model

data class LocationShare(
    val id: Long = 0,
    val title: String = "",
    val note: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val sentAt: String = "",
    val seenAt: String? = null
) {
    val isSeen: Boolean get() = !seenAt.isNullOrBlank() && seenAt != "0000-00-00 00:00:00" && seenAt != "null"
    /**
     * Builds a Google Maps search link from the raw coordinates; for example, 12.5 and -3.25 give
     * query=12.5,-3.25.
     */
    val googleMapsUrl: String get() = "https://www.google.com/maps/search/?api=1&query=$latitude,$longitude"
}
