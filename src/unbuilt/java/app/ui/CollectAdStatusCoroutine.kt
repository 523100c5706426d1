/*
 * Collects the "reward" ad status flow from AnalyticsTracker and mirrors each state onto a
 * RewardLoadingDialog. LOADING starts the timer animator if it is idle and shows the loading
 * views. READY ends the timer, dismisses the dialog and either shows the reward ad or requests a
 * new load. IDLE and FAILED end the timer and show an error with a retry view. Collecting a
 * StateFlow never completes normally, so run() suspends until its coroutine is cancelled.
 */
package app.ui

import android.graphics.Color
import android.view.View
import app.ads.AdManager
import app.repository.AnalyticsTracker
import app.repository.AnalyticsTracker.AdStatusEvent
import app.util2.AppUtils
import com.mitadex.art.puzzle.color.by.number.R
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asStateFlow

internal class CollectAdStatusCoroutine(private val owner: RewardLoadingDialog) {
  suspend fun run() {
    AnalyticsTracker.getInstance().getStatusFlow("reward").asStateFlow().collect(AdStatusCollector(owner))
  }

  internal class AdStatusCollector(private val owner: RewardLoadingDialog) :
    FlowCollector<AdStatusEvent> {
    override suspend fun emit(event: AdStatusEvent) {
      when (event.state) {
        AdStatusEvent.State.LOADING -> {
          val w = owner.timerAnimator
          // The animator starts only when it is not already running, so repeated LOADING emissions
          // do not restart the countdown.
          if (w != null && !w.isRunning()) {
            val w1 = owner.timerAnimator
            w1?.start()
          }
          val b = owner.binding
          if (b != null) {
            b.errorView.setVisibility(View.GONE)
            b.messageText.setText(owner.getString(R.string.video_is_loading))
            b.loadingView.setVisibility(View.VISIBLE)
            b.retryView.setVisibility(View.GONE)
            b.actionButton.setTextColor(Color.WHITE)
            b.actionButton.setBackgroundResource(R.drawable.btn_red_selector)
          }
        }
        AdStatusEvent.State.READY -> {
          val w = owner.timerAnimator
          if (w != null) {
            w.end()
          }
          owner.dismiss()
          val activity = owner.getActivity()
          // Without an activity there is nothing to show the ad on, so handling of this emission
          // stops here.
          if (activity == null) return
          val adManager = owner.adManager
          // These non-null assertions throw if either unlock field is null, before any ad is shown
          // or loaded.
          owner.unlockTarget!!
          owner.unlockSource!!
          // A fresh reward ad is shown at once, with its placement and ready callback set first;
          // otherwise only a new load is requested and nothing is shown.
          if (adManager.isRewardFresh()) {
            adManager.setLastPlacement("reward_from_unlock")
            // The callback is set only when the activity implements AdManager.ReadyCallback.
            val rl = activity as? AdManager.ReadyCallback
            if (rl != null) {
              adManager.setCallback(rl)
            }
            adManager.rewardAd.show(activity)
          } else {
            adManager.loadReward()
          }
        }
        AdStatusEvent.State.IDLE, AdStatusEvent.State.FAILED -> {
          val w = owner.timerAnimator
          if (w != null) {
            w.end()
          }
          // show failed on current dialog
          val b = owner.binding
          if (b != null) {
            b.errorView.setVisibility(View.VISIBLE)
            b.loadingView.setVisibility(View.GONE)
            b.retryView.setVisibility(View.VISIBLE)
            b.actionButton.setBackground(null)
            b.actionButton.setTextColor(owner.getResources().getColor(R.color.btn_operation_continue_normal_color))
            val isNetworkConnected = AppUtils.isNetworkConnected(owner.getContext())
            // Example: with a connection and code 1, the not-ready text is shown; when offline, or
            // with code 2, the check-internet text is shown.
            if (isNetworkConnected && event.code != 2) {
              b.messageText.setText(owner.getString(R.string.video_not_ready))
            } else {
              b.messageText.setText(owner.getString(R.string.check_internet))
            }
          }
        }
      }
    }
  }
}
