/*
 * Reports a missing location fix to the repository under the no_fix code.
 */
package com.talrevio.neooffice.service

internal fun LocationTrackingService.reportGpsNoFix() {
    repository.reportGpsIssue("no_fix", "Location fix was not received on time")
}
