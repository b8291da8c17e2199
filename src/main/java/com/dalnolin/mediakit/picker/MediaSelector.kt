package com.dalnolin.mediakit.picker

import android.app.Activity
import android.content.Intent
import com.bratalia.subtitlesadded.select.ImageSelectActivity
import com.dalnolin.mediakit.p4.g

/** Opens the picker; the picker reads the config back from [g]. */
class MediaSelector private constructor() {
    fun launch(activity: Activity, config: MediaSelectConfig) {
        g.b.a().setConfig(config)
        activity.startActivity(Intent(activity, ImageSelectActivity::class.java))
    }

    companion object {
        val instance = MediaSelector()
    }
}
