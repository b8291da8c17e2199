/*
 * Robolectric tests for EventLiveData's one-shot delivery and observer removal, BaseVmFragment's
 * init and refresh calls, and FileSizeUtil's size text. The main looper is driven by hand, so
 * timing comes from sleeping and idling.
 */
package com.bratalia.base

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.dalnolin.mediakit.util.FileSizeUtil
import com.misilerj.mslapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FoundationTest {

    /**
     * A bare ViewModel subtype that gives CountingFragment a concrete type argument.
     */
    class CountingViewModel : BaseViewModel()

    class CountingFragment : BaseVmFragment<CountingViewModel>() {
        /**
         * The counters show how often the base class calls initData and refreshData.
         */
        var inits = 0
        var refreshes = 0
        override fun getLayoutId() = R.layout.dialog_msg_layout
        override fun setupView(view: View, savedInstanceState: Bundle?) {}
        override fun initData() { inits++ }
        override fun refreshData() { refreshes++ }
    }

    @Test
    fun eventLiveDataDeliversUntilResetThenDropsTheValue() {
        val data = EventLiveData<String>()
        val first = mutableListOf<String?>()
        data.observeForever { first.add(it) }
        data.value = "a"
        val lateBeforeReset = mutableListOf<String?>()
        data.observeForever { lateBeforeReset.add(it) }
        // Observers added soon after a set must still get the value. After the sleep and idle, a
        // new observer must get nothing, and setting null must reach no observer.
        Thread.sleep(1700)
        shadowOf(Looper.getMainLooper()).idle()
        val lateAfterReset = mutableListOf<String?>()
        data.observeForever { lateAfterReset.add(it) }
        data.value = null
        assertEquals(listOf("a"), first)
        assertEquals(listOf("a"), lateBeforeReset)
        assertEquals(emptyList<String?>(), lateAfterReset)
        Thread.sleep(1700)
        // A second wait while the looper stays idle shows that no further reset task was posted.
        assertTrue("the reset must not re-arm itself", shadowOf(Looper.getMainLooper()).isIdle)
    }

    @Test
    fun eventLiveDataRemovesObserversAndSharesOneTimerThread() {
        // Counts java.util.Timer threads, which are named "Timer-" by default, to show that new
        // instances add none.
        val timers = { Thread.getAllStackTraces().keys.count { it.name.startsWith("Timer-") } }
        val data = EventLiveData<String>()
        val before = timers()
        repeat(3) { EventLiveData<String>() }
        assertEquals(before, timers())
        val got = mutableListOf<String?>()
        val observer = Observer<String> { got.add(it) }
        data.observeForever(observer)
        // Removal comes before any value is set, so the empty list shows that the observer was
        // unregistered.
        data.removeObserver(observer)
        data.value = "a"
        assertEquals(emptyList<String?>(), got)
        assertFalse(data.hasObservers())
    }

    @Test
    fun vmFragmentInitsOnceAndRefreshesOnceAfterResume() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = CountingFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // Across the first start and then a pause and resume, the fragment must call initData once
        // and refreshData once.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(1, fragment.inits)
        assertEquals(1, fragment.refreshes)
    }

    @Test
    fun fileSizeTextForFileAndFolder() {
        val dir = Files.createTempDirectory("size").toFile()
        File(dir, "a.mp4").writeBytes(ByteArray(1536))
        File(dir, "sub").mkdir()
        File(dir, "sub/b.mp4").writeBytes(ByteArray(500))
        // The folder holds 1536 + 500 = 2036 bytes, and 2036 / 1024 ≈ 1.988, so sizes are summed
        // into subfolders and rounded to two places.
        assertEquals("1.50KB", FileSizeUtil.getFileSizeText(File(dir, "a.mp4").path))
        assertEquals("1.99KB", FileSizeUtil.getFileSizeText(dir.path))
    }
}
