/*
 * Drives ShareActivity with real files in FileManager's save folder: the name and size labels,
 * play and share, finishing without a path, and the rename dialog's checks.
 */
package com.bratalia.subtitlesadded

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import com.bratalia.subtitlesadded.activity.ShareActivity
import com.bratalia.subtitlesadded.activity.VideoPlayActivity
import com.dalnolin.mediakit.util.FileManager
import com.misilerj.mslapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {
    /**
     * Writes 1536 bytes, so the size label shows 1.50KB, and creates the save folder first.
     */
    private fun video(name: String) = File(FileManager.getSaveDir() + name).apply {
        parentFile!!.mkdirs()
        writeBytes(ByteArray(1536))
    }

    /**
     * Sets the video_path extra only when a path is given, so null tests the missing-extra case.
     */
    private fun start(path: String?) = Robolectric.buildActivity(
        ShareActivity::class.java, Intent().apply { path?.let { putExtra("video_path", it) } }
    ).setup().get()

    private fun text(activity: ShareActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun showsNameAndSizePlaysAndShares() {
        val path = video("clip.mp4").path
        val activity = start(path)
        // The name label drops the file's extension.
        assertEquals("clip", text(activity, R.id.file_name))
        assertEquals("大小:1.50KB", text(activity, R.id.file_size))
        val app = shadowOf(activity.application)

        activity.findViewById<View>(R.id.play).performClick()
        val play = app.nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, play.component!!.className)
        // The play intent is built into a VideoPlayActivity to check that its VideoView got the
        // same path.
        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, play).setup().get()
        assertEquals(path, shadowOf(player.findViewById<VideoView>(R.id.video_view)).videoPath)

        activity.findViewById<View>(R.id.share).performClick()
        val chooser = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Expects the authority, then a "root" segment, then the file's canonical path, not its
        // raw one.
        assertEquals("content://com.misilerj.mslapp.fileprovider/root" + File(path).canonicalPath, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
    }

    @Test
    fun noPathFinishes() {
        assertTrue(start(null).isFinishing)
    }

    @Test
    fun renameRefusesEmptyAndTakenNamesThenMovesIntoSaveDir() {
        val old = video("clip.mp4")
        video("taken.mp4")
        val activity = start(old.path)
        activity.findViewById<View>(R.id.rename).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val edit = dialog.findViewById<EditText>(R.id.dialog_edit)
        assertEquals("clip", edit.text.toString())
        // The field starts with the old name without its extension. Each bad name must raise its
        // toast and leave the dialog open.
        for ((name, toast) in listOf("" to "请输入名称", "taken" to "名称已存在")) {
            edit.setText(name)
            dialog.findViewById<View>(R.id.dialog_edit_ok).performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertTrue(dialog.isShowing)
        }

        edit.setText("renamed")
        dialog.findViewById<View>(R.id.dialog_edit_ok).performClick()
        // The renamed file keeps .mp4 and stays in the save folder, and both the view model's path
        // and the name label follow it.
        val renamed = FileManager.getSaveDir() + "renamed.mp4"
        assertTrue(File(renamed).exists())
        assertFalse(old.exists())
        assertEquals(renamed, activity.getViewModel().getVideoPath().value)
        assertEquals("renamed", text(activity, R.id.file_name))
        assertFalse(dialog.isShowing)
    }
}
