/*
 * Describes an available app version with its download URL, notes and force flag.
 */
package com.talrevio.neooffice.model

data class AppUpdateInfo(
    val versionName: String,
    val versionCode: Int,
    val downloadUrl: String,
    val notes: String,
    val force: Boolean
)
