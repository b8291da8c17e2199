/*
 * Checks the settings screen's version text, and that the feedback, privacy and agreement buttons
 * each start the expected screen.
 */
package com.bratalia.subtitlesadded

import android.content.Intent
import android.widget.TextView
import com.bratalia.subtitlesadded.activity.SettingActivity
import com.dotools.privacy.AgreementActivity
import com.dotools.privacy.PrivacyPolicyActivity
import com.misilerj.mslapp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @Test
    fun showsVersionAndOpensFeedbackPrivacyAndAgreement() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("1.0.0", activity.findViewById<TextView>(R.id.version).text.toString())
        // nextStartedActivity takes the oldest recorded intent, so each click is followed by its
        // own read, in order.
        val app = shadowOf(activity.application)

        activity.findViewById<android.view.View>(R.id.feedback).performClick()
        val mail = app.nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // Feedback must go straight to a SENDTO mail intent with no chooser.
        assertEquals("mailto:support@mail.example", mail.dataString)

        activity.findViewById<android.view.View>(R.id.privacy).performClick()
        assertEquals(PrivacyPolicyActivity::class.java.name, app.nextStartedActivity.component!!.className)
        activity.findViewById<android.view.View>(R.id.agreement).performClick()
        assertEquals(AgreementActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }
}
