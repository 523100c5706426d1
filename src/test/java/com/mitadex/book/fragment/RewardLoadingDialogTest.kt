package com.mitadex.book.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.repository.AnalyticsTracker
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.CustomApp
import com.mitadex.book.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The reward loading dialog a locked page shows while no rewarded ad is ready: it waits, shows the
 * failure with a retry, and once the ad is ready closes and shows it for the unlock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CustomApp::class)
class RewardLoadingDialogTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun waitsRetriesAndShowsTheRewardWhenReady() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bus = AnalyticsTracker.getInstance().getStatusFlow("reward")
        val dialog = RewardLoadingDialog.newInstance("p1", "library", 0)
        dialog.show(activity.supportFragmentManager, "RewardLoadingDialog")
        idle()

        // The load fails: the retry shows, with the not-ready or no-network message.
        bus.value = AnalyticsTracker.AdStatusEvent(AnalyticsTracker.AdStatusEvent.State.FAILED, 3)
        idle()
        val view = dialog.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.reward_loading_retry)!!.visibility)
        val tip = view.findViewById<TextView>(R.id.tipTv)!!.text.toString()
        assertTrue(tip == activity.getString(R.string.video_not_ready) || tip == activity.getString(R.string.check_internet))

        // Retry asks the ad manager for a new rewarded ad; the stand-in answers it.
        view.findViewById<View>(R.id.reward_loading_retry)!!.performClick()
        idle()

        // Ready: the dialog closes and the reward is shown for the unlock.
        bus.value = AnalyticsTracker.AdStatusEvent(AnalyticsTracker.AdStatusEvent.State.READY, 0)
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("RewardLoadingDialog"))
        assertFalse(dialog.isAdded)
        assertEquals("reward_from_unlock", dialog.adManager.rewardPlacement)
    }
}
