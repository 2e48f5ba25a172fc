/*
 * Uploads pending data, then refreshes each feed; because all steps share one runCatching, a
 * failure skips every later step.
 */
package com.talrevio.neooffice.service

internal fun LocationTrackingService.refreshOnNetworkAvailable() {
    runCatching {
        repository.syncPending()
        repository.refreshPolicy()
        repository.refreshMessages()
        repository.refreshNotices()
        repository.refreshLocationShares()
    }
}
