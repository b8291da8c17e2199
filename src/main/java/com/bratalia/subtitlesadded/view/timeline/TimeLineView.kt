/*
 * Shows a scrollable track under a fixed centre cursor and maps user scrolling to video time
 * through a VideoProgressController created by setView. The inner scroller tracks whether a finger
 * is down and whether it actually scrolled; during a drag it previews each scroll offset with
 * seeking, and on release it seeks once. Fling is disabled so that the release position is final.
 * Half-width padding at each end lets both ends of the track reach the cursor.
 */
package com.bratalia.subtitlesadded.view.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import com.dalnolin.mediakit.progress.VideoProgressController
import com.dalnolin.mediakit.util.DensityUtil
import com.dalnolin.mediakit.util.FileSizeUtil
import com.misilerj.mslapp.R

/**
 * The video's timeline: the user scrolls it under a cursor fixed at its middle, which marks the
 * current time. The subtitles' range sliders lie on it.
 */
class TimeLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Null until setView, so scrolling before then seeks nothing.
     */
    var videoProgressController: VideoProgressController? = null
        private set

    private var dragging = false
    /**
     * True only if the view scrolled while a finger was down, so a tap without a scroll does not
     * seek.
     */
    private var moved = false
    private val track = FrameLayout(context)

    private val scroller = object : HorizontalScrollView(context) {
        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> { dragging = true; moved = false }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    dragging = false
                    // One seek on release, after the seeking previews made during the drag.
                    if (moved) videoProgressController?.seekTo()
                }
            }
            return super.dispatchTouchEvent(ev)
        }

        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
            super.onScrollChanged(l, t, oldl, oldt)
            if (dragging) {
                moved = true
                // Only scrolls made while a finger is down preview; programmatic scrolls are
                // ignored.
                videoProgressController?.seeking(l)
            }
        }

        // The timeline stops where the finger lets go, so that time is the one sought.
        override fun fling(velocityX: Int) {}
    }

    init {
        setBackgroundResource(R.color.sub_timeline_bg)
        scroller.isHorizontalScrollBarEnabled = false
        // Lets the track draw into the half-width padding at both ends.
        scroller.clipToPadding = false
        scroller.addView(track, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        addView(scroller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val cursor = View(context)
        cursor.setBackgroundResource(R.color.sub_cursor)
        // Added after the scroller, so the 2dp cursor draws on top of the track.
        addView(cursor, LayoutParams(DensityUtil.dpToPx(context, 2f), LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL))
    }

    /** Shows the timeline of the video at path. */
    fun setView(path: String) {
        // Each call builds a new controller that replaces the previous one.
        val controller = VideoProgressController(scroller, track)
        controller.durationMs = FileSizeUtil.getVideoDuration(path)
        videoProgressController = controller
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Half a width of room at both ends lets time 0 and the end reach the cursor.
        scroller.setPadding(w / 2, 0, w / 2, 0)
        // Posted so the new padding is laid out first; setting the current time again scrolls the
        // track to match the new width.
        post { videoProgressController?.let { it.setCurrentTimeMs(it.getCurrentTimeMs()) } }
    }
}
