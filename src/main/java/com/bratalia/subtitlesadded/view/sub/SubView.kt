/*
 * Base class for the subtitle views laid over the video; each holds the time window in which it is
 * shown, and only setStartAndEndTime can change that window.
 */
package com.bratalia.subtitlesadded.view.sub

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A subtitle over the video, shown from startTime to endTime (ms). */
abstract class SubView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var startTime = 0L
        private set
    var endTime = 0L
        private set

    fun setStartAndEndTime(startTime: Long, endTime: Long) {
        this.startTime = startTime
        this.endTime = endTime
    }
}
