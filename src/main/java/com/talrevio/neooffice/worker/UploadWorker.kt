package com.talrevio.neooffice.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.talrevio.neooffice.repository.TrackingRepository

/**
 * Sends the offline queue when WorkManager runs it; a failed sync is retried later.
 */
class UploadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    /**
     * retry() makes WorkManager run this again after its backoff. An exception thrown by
     * syncPending fails the work instead.
     */
    override fun doWork(): Result =
        if (TrackingRepository(applicationContext).syncPending()) Result.success() else Result.retry()
}
