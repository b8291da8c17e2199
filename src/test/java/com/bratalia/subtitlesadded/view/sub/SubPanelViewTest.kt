/*
 * Tests SubPanelView with a linked SubViewGroup, which holds one BubbleView per subtitle, and the
 * timeline's range sliders. setUp places a 1080x1920 group and the panel in a frame, links them
 * and sets a 5000 ms video. Each add takes the panel's current time, then a layout pass gives
 * bubbles their size and place. The tests check that bubble, slider and panel params stay in step
 * at each index. They also check that style controls reach listTextItem, and that touches on a
 * bubble or slider become normalized position, rotation, scale and start and end times.
 */
package com.bratalia.subtitlesadded.view.sub

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import com.bratalia.subtitlesadded.view.timeline.TimeLineView
import com.dalnolin.mediakit.render.text.GlTextAnimationType
import com.misilerj.mslapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubPanelViewTest {
    private lateinit var root: FrameLayout
    private lateinit var group: SubViewGroup
    private lateinit var panel: SubPanelView

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        root = FrameLayout(activity)
        group = SubViewGroup(activity)
        panel = SubPanelView(activity)
        root.addView(group, FrameLayout.LayoutParams(1080, 1920))
        root.addView(panel, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))
        activity.setContentView(root)
        panel.setSubViewGroup(group)
        panel.setVideo("/any/path.mp4", 1080, 1920, 5000)
    }

    /**
     * A getter, so the controller is fetched from the timeline after setVideo; the !! fails the
     * test if there is none.
     */
    private val controller get() = panel.findViewById<TimeLineView>(R.id.timeline_view).videoProgressController!!
    private fun bubble(i: Int) = group.getOperationView(i) as BubbleView
    private fun slider(i: Int) = controller.getRangeSliderView(i)

    /**
     * An exact 1080x1920 measure matches the group, so its centre is (540, 960), which the move
     * test's numbers rely on.
     */
    private fun layout() {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    private fun addAt(time: Long) {
        panel.setVideoCurrentTime(time)
        panel.findViewById<View>(R.id.add_subtitle).performClick()
        layout()
    }

    /**
     * Sends a single event with down time, event time and meta state all 0.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    /**
     * Added at 4000, the span is cut off at the 5000 ms video end; added at 1000, it runs
     * 1000..3000, a 2000 ms length. The newest is selected. At 4500 only bubble 0 (4000..5000) is
     * in range.
     */
    @Test
    fun addingMakesBubbleAndSliderFromCurrentTimeAndVisibilityFollowsTime() {
        addAt(4000)
        assertEquals(panel.context.getString(R.string.app_name), bubble(0).bubbleParams!!.configure.text)
        assertEquals(4000L to 5000L, bubble(0).startTime to bubble(0).endTime)
        assertTrue(slider(0)!!.isSelected)
        addAt(1000)
        assertEquals(1000L to 3000L, bubble(1).startTime to bubble(1).endTime)
        assertFalse(slider(0)!!.isSelected)
        assertTrue(slider(1)!!.isSelected)
        assertEquals(1, group.selectedViewIndex)
        panel.updateVisibility(4500)
        assertEquals(View.VISIBLE to View.INVISIBLE, bubble(0).visibility to bubble(1).visibility)
    }

    /**
     * Tapping slider 0 selects bubble 0, and its delete handle sits at the top-left corner, centre
     * minus half the image size. A tap there removes it, so the 1000 ms bubble moves to index 0,
     * slider 1 is gone, and params keep only start 1000.
     */
    @Test
    fun deleteHandleRemovesBubbleSliderAndParamsAtOneIndex() {
        addAt(0)
        addAt(1000)
        slider(0)!!.performClick()
        assertEquals(0, group.selectedViewIndex)
        val b = bubble(0)
        val x = b.centerX - b.imageWidth / 2
        val y = b.centerY - b.imageHeight / 2
        touch(group, MotionEvent.ACTION_DOWN, x, y)
        touch(group, MotionEvent.ACTION_UP, x, y)
        assertEquals(1, group.childCount)
        assertEquals(1000L, bubble(0).startTime)
        assertNull(slider(1))
        assertEquals(listOf(1000L), panel.listSubViewParams.map { it.configure.startTime })
    }

    /**
     * Chips are picked by child index: text colour 2 gives #F44336. Choosing background, stroke
     * and shadow colours alone leaves their flags off; moving their seek bars turns them on. Font
     * chip 3 gives the "等宽" name, and animation chip 1 gives FADE_IN for 2000 ms.
     */
    @Test
    fun styleChangesReachTextItemsWhereTheirRulesAllow() {
        addAt(0)
        panel.findViewById<View>(R.id.add_style).performClick()
        fun chip(row: Int, i: Int) = panel.findViewById<LinearLayout>(row).getChildAt(i).performClick()
        fun seek(id: Int, value: Int) { panel.findViewById<SeekBar>(id).progress = value }
        panel.findViewById<EditText>(R.id.sub_edit_text).setText("hi")
        chip(R.id.sub_text_colors, 2)
        chip(R.id.sub_bg_colors, 1)
        chip(R.id.sub_stroke_colors, 3)
        chip(R.id.sub_shadow_colors, 1)
        var item = panel.listTextItem[0]
        assertEquals("hi", item.text)
        assertEquals(Color.parseColor("#F44336"), item.color)
        assertFalse(item.hasBgColor || item.hasStroke || item.hasShadow)
        seek(R.id.sub_bg_transparent, 50)
        seek(R.id.sub_stroke_width, 3)
        seek(R.id.sub_shadow_transparent, 40)
        chip(R.id.sub_fonts, 3)
        chip(R.id.sub_animations, 1)
        // Read again from the list so the asserts see its current item rather than the earlier
        // reference.
        item = panel.listTextItem[0]
        assertEquals(Color.BLACK, item.bgColor)
        assertEquals(Color.parseColor("#FFEB3B") to 3f, item.strokeColor to item.strokeWidth)
        assertTrue(item.hasBgColor && item.hasStroke && item.hasShadow)
        assertEquals("等宽", item.typefaceName)
        assertEquals(GlTextAnimationType.FADE_IN to 2000L, item.animation to item.animationDurationMs)
    }

    /**
     * Dragging from the centre (540, 960) to (270, 480) gives x (270-540)/540 = -0.5 and y
     * (960-480)/960 = 0.5, so y counts upward. The corner vector (w, h) becomes (-h, w): a
     * 90-degree turn in screen coordinates, reported as -90. scaleX is the bubble width over the
     * 1080 group width.
     */
    @Test
    fun movedAndRotatedBubbleGivesOffsetsAndFlippedRotation() {
        addAt(0)
        val b = bubble(0)
        b.imageScale = 4f // keeps the handles off the middle under Robolectric's small text metrics
        touch(group, MotionEvent.ACTION_DOWN, 540f, 960f)
        touch(group, MotionEvent.ACTION_MOVE, 270f, 480f)
        touch(group, MotionEvent.ACTION_UP, 270f, 480f)
        val w = b.imageWidth / 2
        val h = b.imageHeight / 2
        // The corner handle turned a quarter round the centre: 90 degrees, same size.
        touch(group, MotionEvent.ACTION_DOWN, 270 + w, 480 + h)
        touch(group, MotionEvent.ACTION_MOVE, 270 - h, 480 + w)
        touch(group, MotionEvent.ACTION_UP, 270 - h, 480 + w)
        val item = panel.listTextItem[0]
        assertEquals(-0.5f to 0.5f, item.x to item.y)
        assertEquals(-90f, item.rotation, 0.01f)
        assertEquals(b.imageWidth / 1080, item.scaleX, 0.001f)
    }

    /**
     * The slider starts at 1000..3000. Its right handle, 5 px in, is moved 50 px left, which cuts
     * 50/pxPerMs ms off the end. The left handle is moved pxPerMs*500 px right, so the start goes
     * 1000 to 1500.
     */
    @Test
    fun sliderHandlesRetimeSelectedBubble() {
        addAt(1000)
        val s = slider(0)!!
        val w = s.width.toFloat()
        touch(s, MotionEvent.ACTION_DOWN, w - 5, 10f)
        touch(s, MotionEvent.ACTION_MOVE, w - 55, 10f)
        touch(s, MotionEvent.ACTION_UP, w - 55, 10f)
        touch(s, MotionEvent.ACTION_DOWN, 5f, 10f)
        touch(s, MotionEvent.ACTION_MOVE, 5 + controller.pxPerMs * 500, 10f)
        touch(s, MotionEvent.ACTION_UP, 5 + controller.pxPerMs * 500, 10f)
        assertEquals(1500L to 3000L - (50 / controller.pxPerMs).toLong(), bubble(0).startTime to bubble(0).endTime)
    }
}
