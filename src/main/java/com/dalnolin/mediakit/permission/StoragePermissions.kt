/*
 * Keeps the storage permission pair in one shared array for runtime permission requests.
 */
package com.dalnolin.mediakit.permission

import android.Manifest

object StoragePermissions {
    /** Storage read and write, which the drafts and works lists need. */
    val PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
