/*
 * Resolves the launcher through the package manager and draws each stage with native graphics. If
 * no dialog is showing, nothing is clicked; if no activity starts next, the run stops there
 * without failing.
 */
package com.bratalia.subtitlesadded

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.misilerj.mslapp.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Not a test (no *Test suffix, so a plain `mvn test` skips it): starts the manifest's launcher
 * activity under Robolectric, prints its views, agrees to the privacy dialog of the first start,
 * follows on to the screen it opens and writes a screenshot of each to target/screenshots/.
 *   mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertNotNull("no launcher activity in the manifest", intent)
        println("SDK ${Build.VERSION.SDK_INT}, launching ${intent!!.component!!.className}")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // Runs posted work so that a dialog shown during startup is up before the code looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle()
        show(activity.window.decorView, "launch")
        // Uses the newest dialog only while it is showing. Clicking agree runs PrivacyDialog's
        // dismiss and listener.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            show(dialog.window!!.decorView, "privacy")
            dialog.findViewById<View>(R.id.privacy_agree).performClick()
        }
        // Advances simulated time so that delayed work after agreeing can start the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val next = shadowOf(app).nextStartedActivity ?: return
        println("opened ${next.component!!.className}")
        @Suppress("UNCHECKED_CAST")
        val nextCls = Class.forName(next.component!!.className) as Class<out Activity>
        // Robolectric only records the started intent, so the next screen is built from it by
        // hand.
        val main = Robolectric.buildActivity(nextCls, next).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        show(main.window.decorView, "main")
    }

    private fun show(decor: View, name: String) {
        dump(decor, 0)
        // The bitmap takes the decor's laid-out size, and createBitmap throws if the width or
        // height is zero.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }

    private fun dump(v: View, depth: Int) {
        // getResourceEntryName throws for ids with no resource entry, so runCatching leaves those
        // ids out.
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        // Walks the children depth first, indenting two spaces per level.
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
