/*
 * Runs AddSubtitleActivity end to end against a fake video: open, play, add a subtitle, export,
 * cancel an export, save a draft on back, and reopen it. The video's duration and size are
 * registered on the shadow retriever. Drafts are read straight from subtitles.db, so the tests
 * check what was actually stored.
 */
package com.bratalia.subtitlesadded.activity

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.os.Looper
import android.view.View
import com.bratalia.subtitlesadded.model.DBRepository
import com.dalnolin.mediakit.util.FileManager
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AddSubtitleActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val video = File(app.filesDir, "clip.mp4")

    @Before
    fun setUp() {
        // Runs before each test, so every test starts with the repository set up and a fresh
        // 40,000-byte video registered as 5000 ms at 640 by 360.
        DBRepository.init(app)
        video.writeBytes(ByteArray(40_000) { it.toByte() })
        addMetadata(video.path, METADATA_KEY_DURATION, "5000")
        addMetadata(video.path, METADATA_KEY_VIDEO_WIDTH, "640")
        addMetadata(video.path, METADATA_KEY_VIDEO_HEIGHT, "360")
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The path goes in as a one-item list extra, and a null uuid opens a new project. The helper
     * then waits one simulated second for loading.
     */
    private fun open(uuid: String? = null): AddSubtitleActivity {
        val intent = Intent(app, AddSubtitleActivity::class.java)
            .putStringArrayListExtra("video_path", arrayListOf(video.path)).putExtra("video_uuid", uuid)
        return Robolectric.buildActivity(AddSubtitleActivity::class.java, intent).setup().get().also { idle(1000) }
    }

    private fun click(view: View) = assertTrue(view.performClick())

    private fun clickInDialog(id: Int) = click(ShadowDialog.getLatestDialog().findViewById(id))

    /**
     * Reads every draft as a uuid and subtitles JSON pair, opening the file directly with flags 0,
     * which is read-write.
     */
    private fun drafts(): List<Pair<String, String>> =
        SQLiteDatabase.openDatabase(app.getDatabasePath("subtitles.db").path, null, 0).use { db ->
            db.rawQuery("SELECT uuid, subtitles FROM drafts", null).use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) to c.getString(1) else null }.toList()
            }
        }

    private fun savedOutputs() = File(FileManager.getSaveDir()).listFiles().orEmpty().toList()

    private fun addAndExport(activity: AddSubtitleActivity): Intent {
        click(activity.binding.subPanel.findViewById(R.id.add_subtitle))
        click(activity.binding.exportButton)
        val shadow = shadowOf(activity)
        // Polls up to 100 times, sleeping 20 ms of real time and idling 100 ms of simulated time,
        // until a started activity is recorded.
        for (i in 0 until 100) {
            if (shadow.peekNextStartedActivity() != null) break
            Thread.sleep(20)
            idle(100)
        }
        return shadow.nextStartedActivity
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun opensPlaysExportsSavesDraftAndReopensIt() {
        val activity = open()
        val binding = activity.binding
        assertEquals(5000L, activity.viewModel.totalDuration.value)
        assertEquals(video.path, binding.subPanel.path)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        click(binding.playButton)
        assertTrue(activity.viewModel.playingState.value!!)
        // Half a simulated second of playback must move the position above zero.
        idle(500)
        click(binding.playButton)
        assertFalse(activity.viewModel.playingState.value!!)
        assertTrue(activity.viewModel.currentPosition.value!! > 0)

        val started = addAndExport(activity)
        val subtitle = binding.subPanel.listSubViewParams[0].configure
        assertEquals(ShareActivity::class.java.name, started.component!!.className)
        val output = File(started.getStringExtra("video_path")!!)
        assertEquals(listOf(output), savedOutputs())
        // The output must be the only file in the save folder and match the source's length.
        assertEquals(video.length(), output.length())
        assertTrue(activity.isFinishing)

        // single() fails the test unless the export saved exactly one draft.
        val (uuid, json) = drafts().single()
        assertTrue(json.contains(subtitle.text))
        // Reopening with that uuid must restore the subtitle's text and times.
        val reopened = open(uuid).binding.subPanel.listSubViewParams.single().configure
        assertEquals(subtitle.text, reopened.text)
        assertEquals(subtitle.startTime, reopened.startTime)
        assertEquals(subtitle.endTime, reopened.endTime)
    }

    @Test
    fun exportsOnTheDefaultScreenSize() {
        assertEquals(ShareActivity::class.java.name, addAndExport(open()).component!!.className)
    }

    @Test
    fun cancellingAnExportDeletesItsOutput() {
        val activity = open()
        click(activity.binding.subPanel.findViewById(R.id.add_subtitle))
        click(activity.binding.exportButton)
        // Cancelling from the progress dialog must remove the output and start no share screen.
        clickInDialog(R.id.progress_cancel)
        idle(2000)
        assertEquals(emptyList<File>(), savedOutputs())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun backAsksBeforeSavingAndLeaving() {
        val activity = open()
        // Answering no keeps the screen open and saves no draft, while ok saves one draft and
        // finishes.
        activity.onBackPressed()
        clickInDialog(R.id.dialog_no)
        idle(1000)
        assertFalse(activity.isFinishing)
        assertEquals(emptyList<Pair<String, String>>(), drafts())

        activity.onBackPressed()
        clickInDialog(R.id.dialog_ok)
        idle(1000)
        assertTrue(activity.isFinishing)
        assertEquals(1, drafts().size)
    }

    @Test
    fun withoutAVideoShowsTheErrorAndHasNothingToExport() {
        // Without the video_path extra, the activity must show its load-error toast, and
        // checkSubtitles with 0 and an empty list must return false.
        val activity = Robolectric.buildActivity(AddSubtitleActivity::class.java).setup().get()
        idle(1000)
        assertEquals("加载视频出错了", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.viewModel.checkSubtitles(0, ArrayList()))
    }
}
