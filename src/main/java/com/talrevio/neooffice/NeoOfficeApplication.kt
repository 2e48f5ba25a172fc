package com.talrevio.neooffice

import android.app.Application
import androidx.work.Configuration

/**
 * Gives WorkManager its configuration on demand, so it starts without androidx.startup.
 */
class NeoOfficeApplication : Application(), Configuration.Provider {
    /**
     * Built anew on each read, with default settings and no custom worker factory.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
