/*
 * Builds and shows app-styled dialogs (a spinner with text, an edit box, a confirm box, a
 * horizontal progress bar) and a bottom popup menu. All dialogs share one AlertDialog slot, and
 * the menu uses one PopupWindow slot. Each show method inflates its layout, wires its buttons to
 * the listener callbacks, stores the new dialog in the shared field, and then calls showDialog to
 * size, center and show it. Because only one dialog reference is kept, a newly opened dialog
 * replaces the reference, and dismissDialog acts only on the most recent one.
 */
package com.dalnolin.mediakit.util

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.misilerj.mslapp.R

object DialogHelper {
    /**
     * Shared slot for the most recently created dialog; every show method overwrites it, and
     * dismissDialog sets it back to null after dismissing.
     */
    private var dialog: AlertDialog? = null

    /**
     * Shared slot for the current menu popup; the item handlers read it to close the menu.
     */
    private var popupWindow: PopupWindow? = null



    /**
     * 显示转菊花(带文本)
     *
     * @param context
     * @param msg
     */
    fun showProgressMessage(context: Context, msg: String) {
        val builder = AlertDialog.Builder(context, R.style.ScreenDialogStyle)
        val progressDlgView: View = LayoutInflater
            .from(context)
            .inflate(R.layout.dialog_progress_msg_layout, null, false)
        progressDlgView.findViewById<TextView>(R.id.msgText).text = msg

        dialog = builder
            .setView(progressDlgView)
            .create()

        // Neither an outside touch nor the back key closes the spinner, so it stays up until
        // dismissDialog is called.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)
        showDialog()
    }

    /**
     * 隐藏对话框，可以dismiss任何类型的dialog！
     */
    fun dismissDialog() {
        // Only a dialog that is currently showing is dismissed and dropped; a dialog that was
        // created but not shown stays referenced.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    /**
     * 显示对话框，每种类型都可以
     */
    fun showDialog() {
        // Any exception here, for example a dialog without a window, is swallowed, so the dialog
        // simply does not appear.
        try {
            // The window attributes are set before show so the dialog wraps its content, sits
            // centered and uses the screen dialog animation.
            val lp = dialog!!.window!!.attributes
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            lp.windowAnimations = R.style.ScreenDialogDialogAnimStyle
            dialog!!.window!!.attributes = lp
            if (dialog!!.isShowing) {
                dismissDialog()
            }
            dialog!!.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Shows an edit box prefilled with name. Confirm passes the current text to onConfirm, cancel
     * calls onCancel, and the clear icon empties the field. None of these handlers closes the
     * dialog, so closing it is left to the listener side, for example through dismissDialog.
     */
    fun showEditDialog(context: Context, name: String, clickListener: EditListener) {
        val builder = AlertDialog.Builder(context, R.style.ScreenDialogStyle)
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_edit_layout, null, false)
        val ok = dialogView.findViewById<Button>(R.id.dialog_edit_ok)
        val quxiao = dialogView.findViewById<TextView>(R.id.dialog_edit_no)
        val delete = dialogView.findViewById<ImageView>(R.id.delete_text_img)

        val editText = dialogView.findViewById<EditText>(R.id.dialog_edit)
        editText.setText(name)
        ok.setOnClickListener { v: View ->
            onEditConfirmClicked(
                clickListener,
                editText,
                v
            )
        }
        quxiao.setOnClickListener { v: View ->
            onEditCancelClicked(
                clickListener,
                v
            )
        }

        delete.setOnClickListener { v: View -> clearText(editText, v) }
        dialog = builder
            .setView(dialogView)
            .create()

        try {
            // The 300 ms delay lets the keyboard request run after showDialog below has shown the
            // window, rather than before the field is on screen.
            editText.postDelayed({ showKeyboard(editText) }, 300)
        } catch (e: Exception) {
        }
        showDialog()
    }

    /**
     * Focuses the field and selects all of its text so that typing replaces the old name, then
     * asks the input method to show the soft keyboard.
     */
    private fun showKeyboard(editText: EditText) {
        editText.requestFocus()
        editText.isFocusableInTouchMode = true
        editText.selectAll()
        editText.requestFocus()
        val inputManager =
            editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, 0)
    }

    private fun onEditConfirmClicked(clickListener: EditListener, editText: EditText, v: View) {
        clickListener.onConfirm(editText.text.toString())
    }

    private fun onEditCancelClicked(clickListener: EditListener, v: View) {
        clickListener.onCancel()
    }

    private fun clearText(editText: EditText, v: View) {
        editText.setText("")
    }

    /**
     * 带有确认和取消的普通消息框
     *
     * @param isCancel 是否可以按外部区域关闭窗口或后退键关闭
     * @param title 标题
     * @param msg 消息
     * @param clickListener 消息框点击处理回调
     */
    fun showConfirmDialog(
        context: Context,
        isCancel: Boolean,
        title: String,
        msg: String,
        clickListener: ConfirmListener
    ) {
        val builder = AlertDialog.Builder(context, R.style.ScreenDialogStyle)
        val delDlgView: View = LayoutInflater
            .from(context)
            .inflate(R.layout.dialog_msg_layout, null, false)
        val tvTitle = delDlgView.findViewById<TextView>(R.id.dialog_title)
        val btnOK = delDlgView.findViewById<Button>(R.id.dialog_ok)
        val btnCancel = delDlgView.findViewById<TextView>(R.id.dialog_no)
        val content = delDlgView.findViewById<TextView>(R.id.dialog_message)
        tvTitle.text = title
        content.text = msg


        btnOK.setOnClickListener { v: View ->
            onConfirmClicked(
                clickListener,
                v
            )
        }
        btnCancel.setOnClickListener { v: View ->
            onCancelClicked(
                clickListener,
                v
            )
        }
        dialog = builder
            .setView(delDlgView)
            .create()
        // isCancel controls both outside-touch and back-key cancelling. A dialog cancelled that
        // way closes without calling either listener method.
        dialog!!.setCanceledOnTouchOutside(isCancel)
        dialog!!.setCancelable(isCancel)
        showDialog()
    }

    /**
     * The dialog is dismissed before the callback runs; otherwise a new dialog opened by the
     * listener would be the one that dismissDialog closes.
     */
    private fun onConfirmClicked(clickListener: ConfirmListener, v: View) {
        dismissDialog()
        clickListener.onConfirm()
    }

    private fun onCancelClicked(clickListener: ConfirmListener, v: View) {
        dismissDialog()
        clickListener.onCancel()
    }


    /**
     * Callbacks for the edit dialog; onConfirm receives the text exactly as typed, which may be
     * empty.
     */
    interface EditListener {
        fun onConfirm(newName: String)
        fun onCancel()
    }

    /**
     * Callbacks for the confirm dialog; each one is called only after the dialog has been
     * dismissed.
     */
    interface ConfirmListener {
        fun onConfirm()
        fun onCancel()
    }

    /**
     * 显示进度条（水平的）
     * @param context
     * @param cancable
     */
    fun showProgressDialog(
        context: Context,
        cancable: Boolean,
        msg: String,
        cancelListener: View.OnClickListener?
    ): ProgressBar {
        val builder = AlertDialog.Builder(context, R.style.ScreenDialogStyle)
        val progressDlgView: View = LayoutInflater.from(context).inflate(R.layout.dialog_progress_layout,null,false)
        val progressTxt = progressDlgView.findViewById<TextView>(R.id.msgText)
        val progressBar = progressDlgView.findViewById<ProgressBar>(R.id.progressHorizontalBar)
        val cancel = progressDlgView.findViewById<TextView>(R.id.progress_cancel)
        // cancable only toggles the visibility of the cancel text; the dialog itself ignores the
        // back key and outside touches in both cases.
        if (cancable) {
            cancel.visibility = View.VISIBLE
        }else{
            cancel.visibility = View.GONE
        }
        // When cancelListener is null, the cancel text can be visible but does nothing when
        // tapped.
        if (cancelListener != null) {
            cancel.setOnClickListener(cancelListener)
        }

        progressBar.visibility = View.VISIBLE
        progressTxt.text = msg

        dialog = builder
            .setView(progressDlgView)
            .create()
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)
        showDialog()
        // The bar is returned so the caller can update its progress; the dialog is closed through
        // dismissDialog.
        return progressBar
    }

    fun showPopupMenu(
        v: View,
        hideShare: Boolean,
        listener: MenuListener
    ) {
        // Returns early while a menu is showing, so repeated taps do not stack popups.
        if (popupWindow != null && popupWindow!!.isShowing) {
            return
        }
        //解析出布局
        val popView: View = LayoutInflater.from(v.context).inflate(R.layout.pop_menu_layout, null, false)
        //实例化一个PopupWindow
        val popupWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Stored in the shared field because the item handlers below dismiss the popup through it.
        this.popupWindow = popupWindow
        val popBdy = popView.findViewById<RelativeLayout>(R.id.pop_bdy)
        val rename = popView.findViewById<TextView>(R.id.menu_rename)
        val copy = popView.findViewById<TextView>(R.id.menu_copy)
        val delete = popView.findViewById<TextView>(R.id.menu_delete)
        val share = popView.findViewById<TextView>(R.id.menu_share)
        // Share and copy are shown one at a time: hideShare true shows copy, false shows share.
        if (hideShare) {
            share.visibility = View.GONE
            copy.visibility = View.VISIBLE
        }else{
            share.visibility = View.VISIBLE
            copy.visibility = View.GONE
        }
        share.setOnClickListener{ onShareClicked(listener,it) }
        // Tapping the menu's background area closes it without calling any listener method.
        popBdy.setOnClickListener{ dismissPopup(it) }
        rename.setOnClickListener{ onRenameClicked(listener,it) }
        copy.setOnClickListener{ onCopyClicked(listener,it) }
        delete.setOnClickListener{ onDeleteClicked(listener,it) }
        popupWindow.animationStyle = R.style.PopDialogStyleAnimation
        // The menu is full width, anchored to the bottom of the window that holds v, and is
        // focusable, so touches outside it dismiss it.
        popupWindow.showAtLocation(v, Gravity.BOTTOM,0,0)
    }

    interface MenuListener {
        fun onRename()
        fun onCopy()
        fun onShare()
        fun onDelete()
    }

    /**
     * Each item handler closes the popup first and then calls the matching listener method.
     */
    private fun onShareClicked(listener: MenuListener, v:View) {
        if (popupWindow != null) {
            popupWindow!!.dismiss()
        }
        listener.onShare()
    }
    private fun dismissPopup(v: View) {
        popupWindow?.dismiss()
    }

    private fun onRenameClicked(listener: MenuListener, v:View) {
        popupWindow?.dismiss()
        listener.onRename()
    }

    private fun onCopyClicked(listener: MenuListener, v:View) {
        popupWindow?.dismiss()
        listener.onCopy()
    }
    private fun onDeleteClicked(listener: MenuListener, v:View) {
        popupWindow?.dismiss()
        listener.onDelete()
    }
}
