/*
 * Holds the storage read, storage write and phone-state permission names in one shared array.
 */
package com.dalnolin.mediakit.util

import android.Manifest

object PermissionList {
    val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )
}
