/*
 * Refreshes messages from the repository and discards any failure.
 */
package com.talrevio.neooffice.service

internal fun LocationTrackingService.refreshMessagesReminder() {
    runCatching { repository.refreshMessages() }
}
