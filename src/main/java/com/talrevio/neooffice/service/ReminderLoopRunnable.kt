/*
 * A Runnable whose run returns Unit and does no work.
 */
package com.talrevio.neooffice.service

class ReminderLoopRunnable : Runnable {
    override fun run() = Unit
}
