/*
 * Tests DialogHelper's static dialogs and popup menu on a plain activity. Listener calls are
 * recorded in order in calls, and each shown dialog is found through ShadowDialog.getLatestDialog.
 */
package com.dalnolin.mediakit.util

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.misilerj.mslapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogHelperTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    private fun latest(): Dialog = ShadowDialog.getLatestDialog()

    private fun click(dialog: Dialog, id: Int) = dialog.findViewById<View>(id).performClick()

    /**
     * onConfirm records whether its dialog is still showing. "showing=false" shows that OK
     * dismisses before calling back, and the second dialog's cancel button calls onCancel and
     * closes it.
     */
    @Test
    fun confirmDialogDismissesBeforeConfirmAndCancels() {
        // lateinit lets the listener read the dialog, which is assigned only after it is shown.
        lateinit var dialog: Dialog
        val listener = object : DialogHelper.ConfirmListener {
            override fun onConfirm() { calls.add("confirm showing=${dialog.isShowing}") }
            override fun onCancel() { calls.add("cancel") }
        }
        DialogHelper.showConfirmDialog(activity, true, "标题", "消息", listener)
        dialog = latest()
        click(dialog, R.id.dialog_ok)
        DialogHelper.showConfirmDialog(activity, true, "标题", "消息", listener)
        dialog = latest()
        click(dialog, R.id.dialog_no)
        assertEquals(listOf("confirm showing=false", "cancel"), calls)
        assertFalse(dialog.isShowing)
    }

    /**
     * The field starts with the given name, and OK passes on exactly the typed text.
     * delete_text_img empties the field, and OK then passes "", so this dialog does not reject
     * empty names itself; the cancel button calls onCancel.
     */
    @Test
    fun editDialogHandsOnTypedTextAndClears() {
        DialogHelper.showEditDialog(activity, "旧名", object : DialogHelper.EditListener {
            override fun onConfirm(newName: String) { calls.add(newName) }
            override fun onCancel() { calls.add("cancel") }
        })
        val dialog = latest()
        val edit = dialog.findViewById<EditText>(R.id.dialog_edit)
        assertEquals("旧名", edit.text.toString())
        edit.setText("新名")
        click(dialog, R.id.dialog_edit_ok)
        click(dialog, R.id.delete_text_img)
        assertEquals("", edit.text.toString())
        click(dialog, R.id.dialog_edit_ok)
        click(dialog, R.id.dialog_edit_no)
        assertEquals(listOf("新名", "", "cancel"), calls)
    }

    /**
     * Not cancelable hides progress_cancel (GONE); cancelable shows it and the button runs the
     * lambda. dismissDialog in between makes the next latest dialog a new one.
     */
    @Test
    fun progressDialogShowsCancelOnlyWhenCancelable() {
        DialogHelper.showProgressDialog(activity, false, "导出中", null)
        assertEquals(View.GONE, latest().findViewById<View>(R.id.progress_cancel).visibility)
        DialogHelper.dismissDialog()
        DialogHelper.showProgressDialog(activity, true, "导出中") { calls.add("cancel") }
        click(latest(), R.id.progress_cancel)
        assertEquals(listOf("cancel"), calls)
        DialogHelper.dismissDialog()
    }

    /**
     * With hideShare true, share is GONE and copy is shown. Clicking copy closes the popup and
     * calls only onCopy; idle() first runs any posted work from showing it.
     */
    @Test
    fun popupMenuShowsCopyInsteadOfShareWhenHidingShare() {
        val listener = object : DialogHelper.MenuListener {
            override fun onRename() { calls.add("rename") }
            override fun onCopy() { calls.add("copy") }
            override fun onShare() { calls.add("share") }
            override fun onDelete() { calls.add("delete") }
        }
        DialogHelper.showPopupMenu(activity.window.decorView, true, listener)
        shadowOf(Looper.getMainLooper()).idle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val content = popup.contentView
        assertEquals(View.GONE, content.findViewById<View>(R.id.menu_share).visibility)
        assertEquals(View.VISIBLE, content.findViewById<View>(R.id.menu_copy).visibility)
        content.findViewById<View>(R.id.menu_copy).performClick()
        assertFalse(popup.isShowing)
        assertEquals(listOf("copy"), calls)
    }
}
