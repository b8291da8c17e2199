/*
 * Shows a full-screen dialog that cannot be cancelled. Its check box reports each toggle without
 * closing it, and each of its three answer buttons closes it and then calls the matching listener
 * method.
 */
package com.dalnolin.mediakit.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.CheckBox
import android.widget.TextView
import com.misilerj.mslapp.R

/** The personalised-ad consent prompt: a check box and three answers, each of which closes it. */
class AgreementDialog(activity: Activity, private val listener: Listener) :
    Dialog(activity, R.style.ScreenDialogStyle) {

    init {
        setContentView(R.layout.dialog_agreement)
        // Back and outside touches do nothing, so only an answer closes the dialog.
        setCancelable(false)
        findViewById<CheckBox>(R.id.agreement_check)
            .setOnCheckedChangeListener { _, isChecked -> listener.onToggle(isChecked) }
        answer(R.id.agreement_agree) { listener.onAgree() }
        answer(R.id.agreement_accept) { listener.onAccept() }
        answer(R.id.agreement_remind_later) { listener.onRemindLater() }
    }

    private fun answer(id: Int, action: () -> Unit) {
        findViewById<TextView>(id).setOnClickListener {
            // The dialog is dismissed before the listener runs.
            dismiss()
            action()
        }
    }

    interface Listener {
        fun onAgree()
        fun onRemindLater()
        fun onAccept()
        fun onToggle(isChecked: Boolean)
    }
}
