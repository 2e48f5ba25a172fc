/*
 * Refreshes location shares and posts one reminder when any unseen share has an id above the last
 * notified one, then records that id.
 */
package com.talrevio.neooffice.service

internal fun LocationTrackingService.notifyNewLocationShare() {
    // A failed refresh counts as an empty list, so nothing is shown.
    val shares = runCatching { repository.refreshLocationShares() }.getOrDefault(emptyList())
    val unseen = shares.filter { !it.isSeen }
    if (unseen.isNotEmpty()) {
        val highestId = unseen.maxByOrNull { it.id }?.id ?: 0L
        // Example: with unseen ids 4 and 7 and last notified 5, one reminder is shown and 7 is
        // stored.
        if (highestId > lastNotifiedLocationShareId) {
            ReminderScheduler.showMessageReminder(
                this,
                "New Location Shared",
                "\u098f\u0995\u099c\u09a8 \u0987\u0989\u099c\u09be\u09b0 \u0986\u09aa\u09a8\u09be\u09b0 \u09b8\u09be\u09a5\u09c7 \u09a8\u09a4\u09c1\u09a8 \u09b2\u09cb\u0995\u09c7\u09b6\u09a8 \u09b6\u09c7\u09df\u09be\u09b0 \u0995\u09b0\u09c7\u099b\u09c7\u09a8"
            )
            lastNotifiedLocationShareId = highestId
        }
    }
}
