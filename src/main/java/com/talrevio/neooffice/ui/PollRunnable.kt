/*
 * Handler callback that runs each poll cycle on a new background thread.
 */
package com.talrevio.neooffice.ui

import kotlin.concurrent.thread

class PollRunnable(private val activity: DashboardActivity) : Runnable {
    override fun run() {
        thread {
            PollRefreshWork(this, activity).invoke()
        }
    }
}
