/*
 * Draws one subtitle's time range as a bar positioned in its parent by left margin and width, both
 * converted from milliseconds by the VideoProgressController. setup must run first, because until
 * a controller is set, touches go to default View handling and place does nothing. While the bar
 * is selected, a down on either end picks a handle; moves then shift that end, re-place the bar
 * and report the new times.
 */
package com.bratalia.subtitlesadded.view.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.dalnolin.mediakit.progress.VideoProgressController
import com.dalnolin.mediakit.util.DensityUtil
import com.misilerj.mslapp.R
import kotlin.math.max

/**
 * One subtitle's time range on the timeline: a bar with its text. While selected, the handles at
 * its two ends drag its start and end.
 */
class RangeSliderViewContainer(context: Context) : View(context) {

    fun interface OnDurationChangeListener {
        fun onDurationChange(startTime: Long, endTime: Long)
    }

    /**
     * Upper bound for the end handle.
     */
    var totalMs = 0L
        private set
    private var startMs = 0L
    private var endMs = 0L
    private var text: String? = null
    private var controller: VideoProgressController? = null
    private var durationChangeListener: OnDurationChangeListener? = null

    /**
     * In pixels. The bar is never narrower than its two handles.
     */
    private val handleWidth = DensityUtil.dpToPx(context, 12f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = DensityUtil.dpToPx(context, 12f).toFloat() }

    /** The handle being dragged: 0 none, 1 start, 2 end. */
    private var handle = 0
    /**
     * Captured on ACTION_DOWN, and each move is measured from these values rather than added step
     * by step, so rounding does not build up over a drag.
     */
    private var downRawX = 0f
    private var downStart = 0L
    private var downEnd = 0L

    init {
        isClickable = true
        isSelected = true
    }

    /**
     * The end is start plus duration, so a start of 2000 and a duration of 1500 give an end of
     * 3500. Height is 40dp and place sets the width.
     */
    fun setup(controller: VideoProgressController, startMs: Long, durationMs: Long, totalMs: Long, text: String?) {
        this.controller = controller
        this.startMs = startMs
        this.endMs = startMs + durationMs
        this.totalMs = totalMs
        this.text = text
        layoutParams = FrameLayout.LayoutParams(0, DensityUtil.dpToPx(context, 40f), Gravity.CENTER_VERTICAL)
        place()
    }

    fun setDurationChangeListener(listener: OnDurationChangeListener) {
        durationChangeListener = listener
    }

    fun select() {
        isSelected = true
    }

    fun deselect() {
        isSelected = false
    }

    fun setMiddleText(text: String?) {
        this.text = text
        invalidate()
    }

    private fun place() {
        val c = controller ?: return
        val lp = layoutParams as FrameLayout.LayoutParams
        lp.leftMargin = c.msToPx(startMs)
        // With 12dp handles at 3x density (36px each), a range narrower than 72px is still drawn
        // 72px wide.
        lp.width = max(c.msToPx(endMs - startMs), handleWidth * 2)
        layoutParams = lp
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        paint.color = ContextCompat.getColor(context, if (isSelected) R.color.sub_slider_selected else R.color.sub_slider_normal)
        canvas.drawRect(0f, 0f, w, h, paint)
        if (isSelected) {
            paint.color = ContextCompat.getColor(context, R.color.sub_handle)
            canvas.drawRect(0f, 0f, handleWidth.toFloat(), h, paint)
            canvas.drawRect(w - handleWidth, 0f, w, h, paint)
        }
        paint.color = ContextCompat.getColor(context, R.color.sub_slider_text)
        canvas.save()
        // The clip keeps long text between the handles.
        canvas.clipRect(handleWidth.toFloat(), 0f, w - handleWidth, h)
        // ascent is negative, so subtracting half of ascent plus descent from h/2 centres the
        // glyphs vertically.
        canvas.drawText(text ?: "", handleWidth * 1.5f, h / 2 - (paint.ascent() + paint.descent()) / 2, paint)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val c = controller ?: return super.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            handle = when {
                // An unselected bar has no handles, so the touch falls through to super and can
                // become a click.
                !isSelected -> 0
                event.x < handleWidth -> 1
                event.x > width - handleWidth -> 2
                else -> 0
            }
            // The timeline must not scroll while a handle is dragged.
            parent?.requestDisallowInterceptTouchEvent(handle != 0)
            downRawX = event.rawX
            downStart = startMs
            downEnd = endMs
        }
        // With no handle, the whole gesture goes to default View handling.
        if (handle == 0) return super.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            // rawX is used because the view itself moves as its margin changes, which would skew
            // event.x. At 0.1 px per ms, a 30px drag is 300 ms.
            val deltaMs = ((event.rawX - downRawX) / c.pxPerMs).toLong()
            // The start stays within 0 to end - 100, and the end within start + 100 to totalMs, so
            // a range is never shorter than 100 ms. The max keeps the end's upper bound at or
            // above its lower bound, so coerceIn does not throw when totalMs is small.
            if (handle == 1) startMs = (downStart + deltaMs).coerceIn(0, endMs - MIN_DURATION_MS)
            else endMs = (downEnd + deltaMs).coerceIn(startMs + MIN_DURATION_MS, max(totalMs, startMs + MIN_DURATION_MS))
            place()
            // Reports both times on every move, not only when the finger lifts.
            durationChangeListener?.onDurationChange(startMs, endMs)
        }
        // Consumes the rest of the handle gesture.
        return true
    }

    companion object {
        private const val MIN_DURATION_MS = 100L
    }
}
