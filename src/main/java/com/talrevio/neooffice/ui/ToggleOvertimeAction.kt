/*
 * Stops overtime when it is active and starts it otherwise, through the repository, then updates
 * the counter and tracking on the UI thread.
 */
package com.talrevio.neooffice.ui

class ToggleOvertimeAction(
    private val active: Boolean,
    private val activity: DashboardActivity
) : () -> Unit {
    override fun invoke() {
        when (active) {
            true -> {
                activity.repository.stopOvertime("")
                activity.runOnUiThread { activity.stopOvertimeCounterWithFlash() }
            }
            else -> {
                activity.repository.startOvertime()
                activity.runOnUiThread { activity.startOvertimeCounter() }
            }
        }
        // This is posted after the counter change, so the UI queue runs the counter update before
        // the shared refresh.
        activity.runOnUiThread {
            activity.startTrackingService()
            activity.refreshOvertimeUi()
            activity.refreshOffTimeWorkUi()
        }
    }
}
