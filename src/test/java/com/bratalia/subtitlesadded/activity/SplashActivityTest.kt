/*
 * Robolectric tests for SplashActivity's first-run privacy dialog and the move on to MainActivity.
 * startAndAnswer builds the activity, presses a dialog button if given, then advances the main
 * looper by 3 s so delayed work such as the countdown runs. assertOpensMain checks that the next
 * started activity is MainActivity with isSplash set.
 */
package com.bratalia.subtitlesadded.activity

import android.os.Looper
import android.os.Process
import android.view.View
import com.bratalia.subtitlesadded.MyApplication
import com.dalnolin.mediakit.util.PrivacyHelper
import com.misilerj.mslapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication() as MyApplication

    /**
     * A null button means no dialog is expected, as on a later start.
     */
    private fun startAndAnswer(button: Int?): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        button?.let { ShadowDialog.getLatestDialog().findViewById<View>(it).performClick() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return splash
    }

    private fun assertOpensMain() {
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("isSplash", false))
    }

    /**
     * Agreeing stores state 1 and creates the subtitles.db database before MainActivity opens.
     */
    @Test
    fun firstStartAgreeStoresConsentStartsSdksAndOpensMain() {
        startAndAnswer(R.id.privacy_agree)
        assertEquals(1, PrivacyHelper.getPrivacyState(app))
        assertTrue(app.getDatabasePath("subtitles.db").exists())
        assertOpensMain()
    }

    /**
     * Disagreeing kills the app's own process, leaves state 0 and starts nothing.
     */
    @Test
    fun firstStartDisagreeEndsTheProcess() {
        startAndAnswer(R.id.privacy_disagree)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertEquals(0, PrivacyHelper.getPrivacyState(app))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /**
     * State 1 and initSdks() set up front skip the dialog entirely.
     */
    @Test
    fun laterStartGoesOnWithoutDialog() {
        PrivacyHelper.setPrivacyState(app, 1)
        app.initSdks()
        val splash = startAndAnswer(null)
        // With the ad switch off there is no ad: the skip countdown shows and leads on.
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.splash_skip).visibility)
        assertNull(ShadowDialog.getLatestDialog())
        assertOpensMain()
    }
}
