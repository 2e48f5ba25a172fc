/*
 * Waits for the download-complete broadcast for one DownloadManager id, then installs the APK and
 * unregisters itself.
 */
package com.talrevio.neooffice.ui

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class UpdateDownloadReceiver(
    private val downloadId: Long,
    private val activity: DashboardActivity
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A broadcast for another download, or one with no id (null or -1), falls through without
        // action.
        val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        if (id == downloadId) {
            activity.installApk()
            activity.unregisterReceiver(this)
        }
    }
}
