/*
 * Tests the media picker screen end to end. Store, registered under the "media" authority, serves
 * fixed rows. MediaSelector.launch from a plain host activity yields the start intent, and that
 * intent builds ImageSelectActivity. The config's callback fills picked or sets cancelled, and the
 * tests assert on those. Media load off the main thread, so waitUntil polls with real sleeps plus
 * looper idling until rows or the empty view appear.
 */
package com.bratalia.subtitlesadded.select

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore.Files.FileColumns
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.dalnolin.mediakit.picker.MediaFilters
import com.dalnolin.mediakit.picker.MediaSelectConfig
import com.dalnolin.mediakit.picker.MediaSelector
import com.dalnolin.mediakit.picker.SelectResultListener
import com.misilerj.mslapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ImageSelectActivityTest {
    /**
     * JUnit makes a new instance for each test, so these start as null and false every time.
     */
    private var picked: List<MediaData>? = null
    private var cancelled = false

    /** The device's media: rows of (path, mime type, duration). */
    class Store(private val rows: List<Array<Any>>) : ContentProvider() {
        /**
         * Ignores projection, selection, arguments and order, so every query gets all rows. _ID is
         * the row index and DISPLAY_NAME is the path's file name, so any filtering the tests see
         * is done by the picker itself.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(FileColumns._ID, FileColumns.DATA, FileColumns.DISPLAY_NAME, FileColumns.MIME_TYPE, "duration")).apply {
                rows.forEachIndexed { id, row -> addRow(arrayOf(id, row[0], File(row[0] as String).name, row[1], row[2])) }
            }
        /**
         * Only reads are served; the other methods do nothing and report no change.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * registerProviderInternal puts Store behind the "media" authority that MediaStore URIs use.
     * multiSelect decides whether the OK button is used or a single tap returns.
     */
    private fun openPicker(multiSelect: Boolean, vararg rows: Array<Any>): ImageSelectActivity {
        ShadowContentResolver.registerProviderInternal("media", Store(rows.toList()))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val config = MediaSelectConfig()
        config.setMultiSelect(multiSelect)
        config.setVideoEnabled(true)
        config.setMediaFilter(MediaFilters.createFilter())
        config.setCallback(object : SelectResultListener {
            override fun onResult(files: ArrayList<MediaData>) { picked = files }
            override fun onCancel() { cancelled = true }
        })
        MediaSelector.instance.launch(host, config)
        // launch only starts an activity from the host; the picker is then built from that same
        // intent so it gets whatever launch put there.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ImageSelectActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ImageSelectActivity::class.java, intent).setup().get()
    }

    /**
     * Wall-clock limit of 5 s. Each pass sleeps 10 ms real time for background loading and idles
     * 100 ms of looper time to deliver posted results. The final assert fails the test if time ran
     * out.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue(done())
    }

    /**
     * A real temp file, because a path with no file ("/missing/c.mp4") is left out: three rows
     * give 2 items.
     */
    private fun video() = File.createTempFile("clip", ".mp4").apply { deleteOnExit() }.path

    /**
     * 65000 ms shows as 01:05 (65 s is 1 min 5 s). OK with nothing chosen gives the at-least-one
     * toast. The first tap numbers the item 1, and a second tap hits the limit-of-1 toast even in
     * multi-select mode. OK then returns only the first video and finishes.
     */
    @Test
    fun multiSelectListsVideosAndReturnsTheTappedOneOnOk() {
        val first = video()
        val activity = openPicker(true, arrayOf(first, "video/mp4", 65000L), arrayOf(video(), "video/mp4", 5000L),
            arrayOf("/missing/c.mp4", "video/mp4", 1000L))
        val list = activity.findViewById<RecyclerView>(R.id.select_recyclerView)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
        assertEquals("视频", activity.findViewById<TextView>(R.id.select_img_title).text.toString())
        assertEquals(2, list.adapter!!.itemCount)
        val item = { pos: Int -> list.findViewHolderForAdapterPosition(pos)!!.itemView }
        assertEquals("01:05", item(0).findViewById<TextView>(R.id.select_video_time).text.toString())

        val ok = activity.findViewById<View>(R.id.select_ok)
        ok.performClick()
        assertEquals("至少选择1个", ShadowToast.getTextOfLatestToast())
        item(0).performClick()
        // Lets the adapter's posted update rebind the number badge before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", item(0).findViewById<TextView>(R.id.select_num).text.toString())
        item(1).performClick()
        assertEquals("最大只能选择1个", ShadowToast.getTextOfLatestToast())
        ok.performClick()
        assertEquals(listOf(first), picked!!.map { it.path })
        assertTrue(activity.isFinishing)
    }

    /**
     * In single-select the OK button is INVISIBLE, and one tap returns the video and finishes.
     */
    @Test
    fun singleSelectReturnsTheFirstTappedVideoWithoutOk() {
        val first = video()
        val activity = openPicker(false, arrayOf(first, "video/mp4", 65000L))
        val list = activity.findViewById<RecyclerView>(R.id.select_recyclerView)
        waitUntil { list.childCount > 0 }
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.select_ok).visibility)
        list.getChildAt(0).performClick()
        assertEquals(listOf(first), picked!!.map { it.path })
        assertTrue(activity.isFinishing)
    }

    /**
     * No rows show the empty picture; the toolbar's back arrow cancels through onCancel and
     * finishes.
     */
    @Test
    fun emptyStoreShowsEmptyPictureAndBackCancels() {
        val activity = openPicker(false)
        val empty = activity.findViewById<View>(R.id.empty_img)
        waitUntil { empty.visibility == View.VISIBLE }
        val toolbar = activity.findViewById<Toolbar>(R.id.select_img_toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(cancelled)
        assertTrue(activity.isFinishing)
    }
}
