/*
 * Stacks subtitle views over the video and tracks which one is selected by child index, keeping
 * that index valid as views are added and removed. onChildTouched selects a child and optionally
 * reports it to the listener. dispatchTouchEvent sends a whole gesture to the selected bubble when
 * it starts on one of that bubble's handles, even if another subtitle lies on top at that point.
 */
package com.bratalia.subtitlesadded.view.sub

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Lies over the video and holds its subtitle views, each as large as the group, in the order
 * they were added. At most one is selected.
 */
class SubViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnItemClickListener {
        fun onItemClick(view: SubView?, action: Int, position: Int)
    }

    /** -1 when none is selected. */
    var selectedViewIndex = -1
        private set

    val selectedLayerOperationView: SubView?
        get() = if (selectedViewIndex >= 0) getOperationView(selectedViewIndex) else null

    private var itemClickListener: OnItemClickListener? = null
    private var childClickEnabled = false
    /**
     * Chosen on ACTION_DOWN and kept for the rest of the gesture, so the move and up events reach
     * the same bubble as the down.
     */
    private var handleTarget: BubbleView? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setChildClickEnabled(enabled: Boolean) {
        childClickEnabled = enabled
    }

    /** Taps are not told apart: each is reported as ACTION_CLICK. */
    fun setChildDoubleClickEnabled(enabled: Boolean) {
    }

    /**
     * The cast throws ClassCastException if that child is not a SubView.
     */
    fun getOperationView(index: Int): SubView = getChildAt(index) as SubView

    /** Adds view on top of the others and selects it. */
    fun addOperationView(view: SubView) {
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // childCount - 1 is the index of the view just added.
        selectOperationView(childCount - 1)
    }

    fun removeOperationView(view: SubView) {
        val index = indexOfChild(view)
        removeView(view)
        // Removing the selected view clears the selection. Removing a view below it shifts the
        // index down: with index 3 selected, removing index 1 leaves the selection at 2.
        if (index == selectedViewIndex) selectedViewIndex = -1
        else if (index < selectedViewIndex) selectedViewIndex--
    }

    fun selectOperationView(index: Int) {
        selectedViewIndex = index
        // Every child's selected flag is rewritten, so at most one is true, and -1 clears them
        // all.
        for (i in 0 until childCount) getChildAt(i).isSelected = i == index
    }

    /** A subtitle was touched: it is selected and, while child clicks are on, the listener told. */
    internal fun onChildTouched(view: SubView) {
        val index = indexOfChild(view)
        selectOperationView(index)
        // Selection happens even while child clicks are off; only the report is skipped.
        if (!childClickEnabled) return
        itemClickListener?.onItemClick(view, ACTION_CLICK, index)
    }

    // The selected subtitle's handles lie over any subtitle drawn above it.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // Captures the gesture only when the selected view is a visible BubbleView and
            // handleAt finds a handle under the touch.
            handleTarget = (selectedLayerOperationView as? BubbleView)
                ?.takeIf { it.visibility == VISIBLE && it.handleAt(ev.x, ev.y) != BubbleView.NONE }
        }
        val target = handleTarget
        // Otherwise normal dispatch applies, and the topmost child under the touch gets it.
        return if (target != null) target.dispatchTouchEvent(ev) else super.dispatchTouchEvent(ev)
    }

    companion object {
        const val ACTION_CLICK = 0
    }
}
