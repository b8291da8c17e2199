/*
 * Keeps the video time and a horizontal timeline's scroll position in step. User drags go through
 * seeking and seekTo to the listener, while setCurrentTimeMs moves the timeline silently. Sliders
 * live both in a list and in track, so their indexes change together.
 */
package com.dalnolin.mediakit.progress

import android.view.ViewGroup
import android.widget.HorizontalScrollView
import com.bratalia.subtitlesadded.view.timeline.RangeSliderViewContainer
import kotlin.math.roundToInt

/**
 * Joins the video's time to a scrolled timeline: scroll offset 0 is time 0, at pxPerMs pixels per
 * millisecond. Holds the subtitles' range sliders, which sit in track at their times.
 */
class VideoProgressController(private val scroller: HorizontalScrollView, private val track: ViewGroup) {

    interface VideoProgressSeekListener {
        fun onSeeking(progress: Long)
        fun onSeekTo(position: Long)
    }

    /**
     * Widening track to the duration in pixels lets the scroller reach the last millisecond. For
     * example, 10000 ms at density 2 gives 1000 px.
     */
    var durationMs = 0L
        set(value) {
            field = value
            track.minimumWidth = msToPx(value)
        }

    /** 50 dp a second. */
    val pxPerMs = scroller.resources.displayMetrics.density * 0.05f

    private var currentTimeMs = 0L
    private var seekListener: VideoProgressSeekListener? = null
    private val rangeSliderViews = ArrayList<RangeSliderViewContainer>()

    fun msToPx(ms: Long): Int = (ms * pxPerMs).roundToInt()

    fun getCurrentTimeMs(): Long = currentTimeMs

    /** Moves the timeline to time without telling the seek listener. */
    fun setCurrentTimeMs(time: Long) {
        currentTimeMs = time
        scroller.scrollTo(msToPx(time), 0)
    }

    /** The user dragged the timeline to scrollX. */
    fun seeking(scrollX: Int) {
        // Converts pixels back to time and clamps the result to the duration. For example, scrollX
        // 250 at 0.1 px per ms gives 2500 ms, and a negative overscroll gives 0.
        currentTimeMs = (scrollX / pxPerMs).toLong().coerceIn(0, durationMs)
        seekListener?.onSeeking(currentTimeMs)
    }

    /** The user let the timeline go. */
    fun seekTo() {
        seekListener?.onSeekTo(currentTimeMs)
    }

    fun setVideoProgressSeekListener(listener: VideoProgressSeekListener?) {
        seekListener = listener
    }

    fun addRangeSliderView(view: RangeSliderViewContainer) {
        rangeSliderViews.add(view)
        track.addView(view)
        // A slider longer than the video grows the timeline, and through the setter it also grows
        // the track's width.
        if (view.totalMs > durationMs) durationMs = view.totalMs
    }

    fun removeRangeSliderView(index: Int) {
        // The index is into this controller's list, and removeAt throws if the index is out of
        // range.
        track.removeView(rangeSliderViews.removeAt(index))
    }

    fun getRangeSliderView(index: Int): RangeSliderViewContainer? = rangeSliderViews.getOrNull(index)

    fun indexOfRangeSliderView(view: RangeSliderViewContainer): Int = rangeSliderViews.indexOf(view)
}
