package com.bratalia.subtitlesadded

import com.dalnolin.mediakit.util.PrivacyHelper
import com.dotools.toutiaolibrary.TTManagerHolder
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {
    @Test
    fun sdksAndDatabaseStartOnlyAfterPrivacyConsent() {
        val app = RuntimeEnvironment.getApplication() as MyApplication
        val db = app.getDatabasePath("subtitles.db")
        assertFalse(db.exists())
        PrivacyHelper.setPrivacyState(app, 1)
        app.initSdks()
        assertTrue(db.exists())
        assertTrue(TTManagerHolder.getInitSuccess())
    }
}
