package com.talrevio.neooffice.ui

import com.talrevio.neooffice.util.Prefs

class PollRefreshWork(
    private val pollRunnable: PollRunnable,
    private val activity: DashboardActivity
) : () -> Unit {
    override fun invoke() {
        // A refresh that throws counts as changed (true), so a network error alone never triggers
        // the logout below.
        val changed = runCatching { activity.repository.refreshPolicy() }.getOrDefault(true)

        // A policy refresh that returned false while no token is stored ends the session
        if (!changed && Prefs.getToken(activity).isNullOrBlank()) {
            activity.runOnUiThread { activity.forceLogoutToLogin() }
            return
        }

        runCatching { activity.repository.refreshMessages() }
        runCatching { activity.repository.refreshLocationShares() }
        runCatching { activity.repository.refreshNotices() }
        runCatching { activity.repository.refreshTodoPendingCount() }
        val appUpdate = runCatching { activity.repository.getLatestAppUpdateInfo() }.getOrNull()
        // If the package lookup fails, the current version is 0, so any fetched update with a
        // positive versionCode switches to update-only mode.
        val currentVersionCode = try { activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode } catch (e: Exception) { 0 }
        if (activity.repository.isOnline()) runCatching { activity.repository.syncPending() }

        activity.runOnUiThread {
            activity.refreshUnreadBadge(Prefs.getUnreadMessageCount(activity))
            activity.refreshLocationBadge(Prefs.getUnreadLocationShareCount(activity))
            activity.refreshTodoBadge(Prefs.getTodoPendingCount(activity))
            activity.refreshBlockedOverlay()
            // Update-only mode returns early and skips the check-in, overtime, offline-count and
            // notice refreshes below.
            if (appUpdate != null && appUpdate.versionCode > currentVersionCode) {
                activity.showUpdateOnlyMode(appUpdate)
                return@runOnUiThread
            }
            if (activity.updateOnlyMode) {
                activity.clearUpdateOnlyMode()
            } else {
                activity.binding.updateCard.visibility = android.view.View.GONE
            }
            activity.refreshCheckInUi()
            activity.refreshOvertimeUi()
            activity.refreshOffTimeWorkUi()
            activity.refreshOfflineDataCount()
            val latestNotice = activity.repository.getLatestNoticeText()
            if (latestNotice != null) activity.binding.latestNoticeText.text = android.text.Html.fromHtml(latestNotice, android.text.Html.FROM_HTML_MODE_COMPACT)
            else activity.binding.latestNoticeText.text = ""
        }

        // Minutes are clamped to at least 1 before conversion, so a stored 0 gives 60,000 ms and 5
        // gives 300,000 ms.
        val interval = Prefs.getPolicyReloadMinutes(activity).coerceAtLeast(1) * 60_000L
        // The logout path returns before this point, so no further poll is scheduled from here in
        // that case.
        activity.handler.postDelayed(pollRunnable, interval)
    }
}
