/*
 * Starts the picker screen after storing the config in the process-wide holder.
 */
package com.dalnolin.mediakit.picker

import android.app.Activity
import android.content.Intent
import com.bratalia.subtitlesadded.select.ImageSelectActivity

/** Opens the picker; the picker reads the config back from [SelectConfigHolder]. */
class MediaSelector private constructor() {
    fun launch(activity: Activity, config: MediaSelectConfig) {
        // This must come before startActivity so that the picker reads this config and not an
        // earlier one.
        SelectConfigHolder.getInstance().setConfig(config)
        activity.startActivity(Intent(activity, ImageSelectActivity::class.java))
    }

    companion object {
        val instance = MediaSelector()
    }
}
