/*
 * Stores a location point locally, then uploads pending points at once when online or queues a
 * background upload otherwise, and refreshes policy while overtime is active.
 */
package com.talrevio.neooffice.service

import android.util.Log
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.talrevio.neooffice.data.LocalLocationPoint
import com.talrevio.neooffice.util.Prefs
import com.talrevio.neooffice.worker.UploadWorker

internal fun LocationTrackingService.saveLocationPoint(point: LocalLocationPoint) {
    try {
        repository.saveLocal(point)
        if (repository.isOnline()) {
            repository.syncPending()
        } else {
            // KEEP with this fixed name leaves an upload that is already queued in place instead
            // of adding another.
            WorkManager.getInstance(this@saveLocationPoint).enqueueUniqueWork(
                "upload_pending",
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.Builder(UploadWorker::class.java).build()
            )
        }
        if (Prefs.isOvertimeActive(this@saveLocationPoint)) {
            runCatching { repository.refreshPolicy() }
        }
    } catch (e: Exception) {
        // Any failure above is logged here and not rethrown.
        Log.e("LocationService", "Error in sync process", e)
    }
}
