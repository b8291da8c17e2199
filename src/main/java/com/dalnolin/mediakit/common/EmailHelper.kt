/*
 * Starts a mail composer addressed and titled as given; if no app can handle the request, it shows
 * a toast with the address instead.
 */
package com.dalnolin.mediakit.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object EmailHelper {
    /** Opens the mail app with the address and subject filled in. */
    fun sendEmail(context: Context, address: String, subject: String) {
        // ACTION_SENDTO with a mailto URI matches only mail apps. FLAG_ACTIVITY_NEW_TASK allows a
        // context that is not an Activity to start it.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // With no mail app, the address is still shown to the user.
            Toast.makeText(context, address, Toast.LENGTH_LONG).show()
        }
    }
}
