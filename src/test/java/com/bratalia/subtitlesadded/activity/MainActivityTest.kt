/*
 * Robolectric tests drive MainActivity through its storage-permission gate, its draft and
 * finished-video lists, the item menus, the add flow and the start prompt. Each test first seeds
 * data: drafts go in through DBRepository.saveDraft, and finished videos are written as small
 * files in FileManager's save directory with chosen modification times. It then calls start() to
 * build the activity. Results are read through names(), text() and the shadows' latest dialog,
 * toast, popup and started intent. Helpers that click run idle() afterwards, so posted main-looper
 * work has run before the asserts. Rows exist only after names() has laid a list out.
 */
package com.bratalia.subtitlesadded.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratalia.subtitlesadded.MyApplication
import com.bratalia.subtitlesadded.model.DBRepository
import com.bratalia.subtitlesadded.select.ImageSelectActivity
import com.bratalia.subtitlesadded.select.MediaData
import com.dalnolin.mediakit.picker.SelectConfigHolder
import com.dalnolin.mediakit.util.AdPrefs
import com.dalnolin.mediakit.util.FileManager
import com.dalnolin.mediakit.util.PrivacyHelper
import com.google.android.material.tabs.TabLayout
import com.misilerj.mslapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * State 1 followed by initSdks() is the state SplashActivityTest finds after agreeing, so
     * MainActivity starts as it would for a returning user.
     */
    private val app = (RuntimeEnvironment.getApplication() as MyApplication).apply {
        PrivacyHelper.setPrivacyState(this, 1)
        initSdks()
    }
    /**
     * Both storage permissions: the gate must ask for both, and tests that skip the gate grant
     * both up front.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Advances 600 ms of main-looper time and runs every task that falls due within it; anything
     * posted with a longer delay stays pending.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    /**
     * isSplash is the extra SplashActivity sets to true when it opens MainActivity; the prompt
     * test needs it true to see the prompt.
     */
    private fun start(isSplash: Boolean = false) {
        controller = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("isSplash", isSplash)).setup()
        activity = controller.get()
        idle()
    }

    /**
     * Gives uuid "uuid-<name>" and video path /v/<name>.mp4, which the reopen test expects back
     * (draft("d") gives uuid-d and /v/d.mp4); time orders the list, newest first.
     */
    private fun draft(name: String, time: Long) = DBRepository.saveDraft("uuid-$name", name, "/v/$name.mp4", "[]", time)

    /**
     * The name is appended to getSaveDir() with no separator added; the list shows it without the
     * extension ("a.mp4" appears as "a"), and setLastModified sets its place in the newest-first
     * order.
     */
    private fun work(name: String, time: Long) = File(FileManager.getSaveDir() + name).apply {
        parentFile!!.mkdirs(); writeBytes(ByteArray(8)); setLastModified(time)
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * A RecyclerView creates no rows until it is measured and laid out, so this must run before
     * item() or menu(); only rows that fit in 800x1600 become children and get read.
     */
    private fun names(id: Int): List<String> {
        val recycler = activity.findViewById<RecyclerView>(id)
        recycler.measure(800, 1600); recycler.layout(0, 0, 800, 1600)
        return (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.item_name).text.toString() }
    }

    /**
     * Reads a child from the last layout, so index is a row position only while the list has not
     * scrolled.
     */
    private fun item(id: Int, index: Int) = activity.findViewById<RecyclerView>(id).getChildAt(index)

    /**
     * The overflow click opens a popup, and the action is looked up in the application shadow's
     * latest popup window, which is the one this click just opened.
     */
    private fun menu(list: Int, index: Int, action: Int) {
        item(list, index).findViewById<View>(R.id.item_menu).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(action).performClick()
        idle()
    }

    /**
     * An empty name leaves this dialog showing, so a second rename() types into the same dialog.
     */
    private fun rename(name: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.dialog_edit).setText(name)
        dialog.findViewById<View>(R.id.dialog_edit_ok).performClick()
        idle()
    }

    /**
     * Presses OK on the latest dialog, which is the delete confirmation that menu(...,
     * menu_delete) opened.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_ok).performClick().also { idle() }

    /**
     * With nothing granted, the gate is visible; granting it then fills both lists with one entry
     * each, and the count reads one.
     */
    @Test
    fun permissionGateRequestsThenLoadsBothLists() {
        work("a.mp4", 1000)
        draft("d", 1000)
        start()
        val gate = activity.findViewById<View>(R.id.permission_layout)
        assertEquals(View.VISIBLE, gate.visibility)
        activity.findViewById<View>(R.id.permission_button).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.toList().containsAll(storage.toList()))
        // Granting in the shadow fires no callback, so the result is passed in by hand with the
        // request's own code.
        shadowOf(app).grantPermissions(*storage)
        activity.onRequestPermissionsResult(request.requestCode, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(View.GONE, gate.visibility)
        assertEquals(listOf("a"), names(R.id.works_recycler))
        assertEquals(listOf("d"), names(R.id.draft_recycler))
        assertEquals("共1个", text(R.id.count_text))
    }

    /**
     * Drafts saved at 1000 and 2000 list as new, then old. The first tab counts the 2 drafts, and
     * tab 1 counts the single work.
     */
    @Test
    fun listsLoadNewestFirstCountFollowsTabAndDraftMenuChangesDrafts() {
        shadowOf(app).grantPermissions(*storage)
        draft("old", 1000); draft("new", 2000)
        work("w.mp4", 1000)
        start()
        assertEquals(listOf("new", "old"), names(R.id.draft_recycler))
        assertEquals("共2个", text(R.id.count_text))
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        assertEquals("共1个", text(R.id.count_text))

        // The empty name gives the empty-name toast and keeps the dialog open; "renamed" then
        // replaces "new" in place without moving it.
        menu(R.id.draft_recycler, 0, R.id.menu_rename)
        rename("")
        assertEquals("文件名不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        rename("renamed")
        assertEquals(listOf("renamed", "old"), names(R.id.draft_recycler))
        // Copying "old" at index 1 puts "old_副本" at the top, and the original "old" stays at index
        // 2.
        menu(R.id.draft_recycler, 1, R.id.menu_copy)
        assertEquals(listOf("old_副本", "renamed", "old"), names(R.id.draft_recycler))
        // Index 2 is the original "old" after the copy; it goes only after confirm().
        menu(R.id.draft_recycler, 2, R.id.menu_delete)
        confirm()
        assertEquals(listOf("old_副本", "renamed"), names(R.id.draft_recycler))

        // A draft saved while another screen is in front shows on coming back.
        draft("later", System.currentTimeMillis() + 60000)
        // Its time 60 s ahead puts it above every other draft, whatever time the copy got, so
        // finding it first shows the list reloaded on resume.
        controller.pause().stop().restart().start().resume()
        assertEquals("later", names(R.id.draft_recycler)[0])
    }

    /**
     * a.mp4 (2000) lists before b.mp4 (1000). Typing "b" without the extension clashes with b.mp4
     * and gives the name-taken toast. Share on row 1 starts a chooser, and delete plus confirm
     * removes the file itself.
     */
    @Test
    fun worksMenuRefusesTakenNameDeletesAndShares() {
        shadowOf(app).grantPermissions(*storage)
        work("a.mp4", 2000); val b = work("b.mp4", 1000)
        start()
        // Lays the rows out so menu() can find them.
        names(R.id.works_recycler)
        menu(R.id.works_recycler, 0, R.id.menu_rename)
        rename("b")
        assertEquals("文件名已存在", ShadowToast.getTextOfLatestToast())
        menu(R.id.works_recycler, 1, R.id.menu_share)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        menu(R.id.works_recycler, 1, R.id.menu_delete)
        confirm()
        assertFalse(b.exists())
        assertEquals(listOf("a"), names(R.id.works_recycler))
    }

    /**
     * Add starts the picker. The test then plays its result through the callback now stored in
     * SelectConfigHolder, so no picker activity actually runs. That result opens
     * AddSubtitleActivity with the picked path, and tapping a draft opens it with the draft's path
     * and uuid.
     */
    @Test
    fun addOpensPickerThenEditorAndDraftTapReopensIt() {
        shadowOf(app).grantPermissions(*storage)
        draft("d", 1000)
        start()
        activity.findViewById<View>(R.id.add).performClick()
        assertEquals(ImageSelectActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        SelectConfigHolder.getInstance().getConfig()!!.getCallback()!!.onResult(arrayListOf(MediaData(1, "/v/pick.mp4", "pick.mp4", "video/mp4", 1000)))
        val editor = shadowOf(app).nextStartedActivity
        assertEquals(AddSubtitleActivity::class.java.name, editor.component!!.className)
        assertEquals(listOf("/v/pick.mp4"), editor.getStringArrayListExtra("video_path"))

        names(R.id.draft_recycler)
        item(R.id.draft_recycler, 0).performClick()
        val reopen = shadowOf(app).nextStartedActivity
        assertEquals(AddSubtitleActivity::class.java.name, reopen.component!!.className)
        assertEquals(listOf("/v/d.mp4"), reopen.getStringArrayListExtra("video_path"))
        assertEquals("uuid-d", reopen.getStringExtra("video_uuid"))
    }

    /**
     * ShadowDialog's shown list grows across the starts in one test. "Remind later" adds no second
     * prompt on the same day. Setting a past stored day through saveDate brings the prompt back,
     * but after "agree" even a past day brings no prompt.
     */
    @Test
    fun promptShowsOnceADayAfterRemindLaterAndNotAfterAgree() {
        fun shown() = ShadowDialog.getShownDialogs().size
        start(true)
        assertEquals(1, shown())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agreement_remind_later).performClick()
        start(true)
        assertEquals(1, shown())
        AdPrefs.saveDate(app, 20000101)
        start(true)
        assertEquals(2, shown())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agreement_agree).performClick()
        AdPrefs.saveDate(app, 20000101)
        start(true)
        assertEquals(2, shown())
    }
}
