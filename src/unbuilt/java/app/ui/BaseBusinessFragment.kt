/*
 * Opens coloring pages from a list, choosing between a rewarded-ad unlock, a continue/restart
 * dialog or direct navigation. openPage records stats, checks resources off the main thread, then
 * branches on lock state. For locked pages an UnlockHelper waits for two signals: isReady2 (the
 * ad-ready callback) and the fragment resuming after the ad. Only when both have arrived does it
 * navigate. lastPosition is shared with the dialog callbacks onContinue and onRestart.
 */
package app.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ads.AdManager
import app.util2.StatsTracker
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.viewmodel.BaseColorViewModel
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseBusinessFragment : BaseColoringFragment(), OperationDialog.PageSelectListener, AdManager.ReadyCallback {

    /**
     * Stays -1 until openPage runs, so dialog callbacks arriving before any open report position
     * -1.
     */
    private var lastPosition: Int = -1

    private var unlockHelper: UnlockHelper? = null

    @Inject
    lateinit var colorStatsUtils: StatsTracker

    @Inject
    lateinit var adManager: AdManager

    abstract val viewModel: BaseColorViewModel

    fun openPage(shareElement: View, item: RemotePageItem, from: String, position: Int) {
        // Drops repeated taps on an item before any state changes.
        if (isRapidClick("item")) return
        lastPosition = position
        val statsTracker = colorStatsUtils
        item.id?.let {
            statsTracker.currentBookStats = StatsTracker.BookStats(
                it, from, position
            )
        }
        // Because id is nullable, a missing id gives the transition name "null_image".
        shareElement.transitionName = item.id + "_image"
        lifecycleScope.launch {
            val canOpen = withContext(ze.u0_2.b) { ResourceCheckCoroutine(item) }
            if (!canOpen) return@launch

            val isPremiumUser = viewModel.billingState.value == true
            val locked = RemotePageItem.isLocked(item, isPremiumUser)
            if (locked) {

                // Only one helper may observe at a time, so any helper left over from an earlier
                // locked tap is detached first.
                unlockHelper?.let {
                    lifecycle.removeObserver(it)
                    unlockHelper = null
                }

                unlockHelper = UnlockHelper(item) { result ->
                    navigateToPage(null, result, from, position, true)
                }.also {
                    lifecycle.addObserver(it)
                }

                // addObserver on an already resumed lifecycle calls onResume at once, which would
                // set rewarded before the ad is shown; this reset undoes that.
                unlockHelper?.apply {
                    ready.set(false)
                    rewarded.set(false)
                    unlocked = false
                }

                if (adManager.isRewardFresh()) {

                    val activity = requireActivity()
                    if (adManager.isRewardFresh()) {
                        adManager.rewardPlacement = "unlock"
                        (activity as? AdManager.ReadyCallback)?.let { adManager.readyCallback = it }
                        adManager.adProvider.showRewarded(activity)
                    } else {
                        adManager.loadReward()
                    }
                } else {

                    // Without a fresh reward, loading starts and a waiting dialog gets the page
                    // id, source and position to continue with.
                    adManager.loadReward()
                    val pageId = item.id
                    val dialog = RewardLoadingDialog().apply {
                        arguments = Bundle().apply {
                            putString("args_page_id", pageId)
                            putString("args_from", from)
                            putInt("args_from_position", position)
                        }
                    }
                    dialog.r(childFragmentManager, "RewardLoadingDialog")

                }
            } else {
                // Unlocked pages preload an interstitial. Pages with saved progress ask whether to
                // continue or restart; new pages open directly with the shared-element transition.
                adManager.loadInterstitial(true)

                if ((item.work?.progress ?: 0) > 0) {
                    showOperationDialog(childFragmentManager, item, from, position)
                } else {
                    navigateToPage(shareElement, item, from, position, true)
                }
            }
        }
    }

    override fun onContinue(item: RemotePageItem?) {
        item?.let { navigateToPage(null, it, "continue", lastPosition, true) }
    }

    override fun onRestart(item: RemotePageItem?) {
        item?.let { page ->
            viewModel.restartWork(page) {
                // Navigation waits until the view model reports that the restart is done.
                navigateToPage(null, page, Statistics.PARAM_FROM_RESTART, lastPosition, true)
            }
        }
    }

    /**
     * While an unlock is pending, the ready signal goes to that helper. Otherwise it counts only
     * when a visible child fragment handling the same callback accepts it.
     */
    override fun isReady2(): Boolean {
        unlockHelper?.let {
            it.start()
            return true
        }
        return childFragmentManager.fragments.any { it is AdManager.ReadyCallback && it.isVisible && it.isReady2() }
    }

    override fun onTrash(item: RemotePageItem?) {
        item?.let { viewModel.deleteWork(it) }
    }

    /**
     * Completes an unlock only once both ready (set by start) and rewarded (set on resume) are
     * true and the fragment is at least RESUMED. The unlocked flag stops a second navigation.
     */
    inner class UnlockHelper(private val targetItem: RemotePageItem, private val onUnlocked: (RemotePageItem) -> Unit) : DefaultLifecycleObserver {
        var unlocked = false
        val ready = AtomicBoolean(false)
        val rewarded = AtomicBoolean(false)

        override fun onResume(owner: LifecycleOwner) {
            rewarded.set(true)
            tryComplete()
        }

        fun start() {
            ready.set(true)
            viewModel.unlock(targetItem)
            tryComplete()
        }

        private fun tryComplete() {
            val r = ready.get()
            val w = rewarded.get()
            if (r && w && !unlocked) {
                // If the fragment is not yet resumed, nothing happens now, and the next onResume
                // retries.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    unlocked = true
                    onUnlocked(targetItem)

                    // After success the helper detaches itself so later resumes cannot fire it
                    // again.
                    unlockHelper?.let {
                        lifecycle.removeObserver(it)
                        unlockHelper = null
                    }
                } else {
                    lifecycle.currentState.toString()
                }
            }
        }
    }

    override fun onDestroy() {
        unlockHelper?.let {
            lifecycle.removeObserver(it)
            unlockHelper = null
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        unlockHelper?.let { lifecycle.removeObserver(it) }
        super.onDestroyView()
    }
}
