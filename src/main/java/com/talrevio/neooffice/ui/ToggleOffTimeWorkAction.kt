/*
 * Starts or stops off-time work through the repository on the calling thread, then, on the UI
 * thread, restarts tracking and refreshes the off-time, overtime and check-in views.
 */
package com.talrevio.neooffice.ui

class ToggleOffTimeWorkAction(
    private val start: Boolean,
    private val activity: DashboardActivity
) : () -> Unit {
    override fun invoke() {
        when (start) {
            true -> activity.repository.startOffTimeWork()
            else -> activity.repository.stopOffTimeWork()
        }
        activity.runOnUiThread {
            activity.startTrackingService()
            activity.refreshOffTimeWorkUi()
            activity.refreshOvertimeUi()
            activity.refreshCheckInUi()
        }
    }
}
