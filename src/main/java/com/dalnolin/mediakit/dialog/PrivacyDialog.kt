/*
 * Shows a consent dialog with the given text and passes the user's choice to an optional listener.
 * Each button dismisses the dialog before it calls the listener, so a click before setListener
 * goes unreported.
 */
package com.dalnolin.mediakit.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.misilerj.mslapp.R

/** Asks for consent to the privacy policy; only the agree or disagree button closes it. */
class PrivacyDialog(activity: Activity, text: String) : Dialog(activity, R.style.ScreenDialogStyle) {
    private var listener: Listener? = null

    init {
        setContentView(R.layout.dialog_privacy)
        // Back presses and outside taps do not close it, so only the two buttons can.
        setCancelable(false)
        findViewById<TextView>(R.id.privacy_message).text = text
        findViewById<TextView>(R.id.privacy_agree).setOnClickListener {
            dismiss()
            listener?.onAgree()
        }
        findViewById<TextView>(R.id.privacy_disagree).setOnClickListener {
            dismiss()
            listener?.onDisagree()
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onAgree()
        fun onDisagree()
    }
}
