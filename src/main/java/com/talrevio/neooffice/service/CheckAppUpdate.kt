/*
 * Shows an update notice when the repository reports a higher version code than the installed app
 * has.
 */
package com.talrevio.neooffice.service

internal fun LocationTrackingService.checkAppUpdate() {
    val updateInfo = repository.getLatestAppUpdateInfo()
    val installedVersionCode = try {
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, 0).versionCode
    } catch (e: Exception) {
        // If the lookup fails, 0 is used, so any positive reported version code counts as newer.
        0
    }
    if (updateInfo != null && updateInfo.versionCode > installedVersionCode) {
        ReminderScheduler.openAppForUpdateNotice(this)
    }
}
