package com.dalnolin.mediakit.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.misilerj.mslapp.R
import java.io.File

object ShareHelper {
    /** Opens a chooser to send the video at path. */
    fun shareFile(activity: Activity, path: String) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("video/*")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(path)))
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)))
    }
}
