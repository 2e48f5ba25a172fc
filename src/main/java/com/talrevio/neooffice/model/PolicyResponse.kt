/*
 * Carries timing and office-hour settings as immutable values, with a default for any omitted
 * argument.
 */
package com.talrevio.neooffice.model

/**
 * Office times default to hour:minute:second strings.
 */
data class PolicyResponse(
    val trackingIntervalMinutes: Int = 5,
    val gpsAlertIntervalMinutes: Int = 5,
    val unreadMessageAlertMinutes: Int = 1,
    val gpsOffBlockMinutes: Int = 30,
    val overtimeGpsOffBlockMinutes: Int = 20,
    val officeStartTime: String = "09:00:00",
    val officeEndTime: String = "18:00:00",
    val overtimeEnabled: Boolean = true
)
