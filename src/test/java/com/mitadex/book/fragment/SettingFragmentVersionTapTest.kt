package com.mitadex.book.fragment

import android.os.Looper
import android.view.View
import app.ui.DebugDialogFragment
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.CustomApp
import com.mitadex.book.activity.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The version-tap rule of the settings tab: six taps on the version within 3 s open the debug
 * dialog; five taps, or six spread over more than 3 s, do not.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CustomApp::class)
class SettingFragmentVersionTapTest {

    /** Taps the version [taps] times, [gapMs] apart. */
    private fun debugDialogShown(taps: Int, gapMs: Long): Boolean {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = SettingFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "setting_test").commitNow()
        val version = fragment.requireView().findViewById<View>(R.id.version_detail_tv)!!
        repeat(taps) { i ->
            // The rule reads the wall clock, which Robolectric leaves running: wait for real.
            if (i > 0) Thread.sleep(gapMs)
            version.performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.childFragmentManager.findFragmentByTag("DebugDialogFragment") is DebugDialogFragment
    }

    @Test
    fun sixTapsWithinThreeSecondsOpenTheDebugDialog() {
        assertTrue(debugDialogShown(6, 400))
    }

    @Test
    fun fiveTapsDoNot() {
        assertFalse(debugDialogShown(5, 400))
    }

    @Test
    fun sixSlowTapsDoNot() {
        // The sixth tap comes 3.5 s after the first.
        assertFalse(debugDialogShown(6, 700))
    }
}
