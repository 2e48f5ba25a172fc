package com.talrevio.neooffice.util

import android.content.Context

object DeviceInfoUtil {
    /** The installed versionName, or "1.0" when the package can't be read. */
    fun getAppVersion(context: Context): String =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: "1.0"
}
