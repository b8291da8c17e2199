/*
 * Shares a video through the system chooser as a content URI from the app's FileProvider.
 */
package com.dalnolin.mediakit.util

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import com.misilerj.mslapp.R
import java.io.File

object ShareHelper {
    /** Opens a chooser to send the video at path. */
    fun shareFile(activity: Activity, path: String) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("video/*")
            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(path)))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)))
    }
}
