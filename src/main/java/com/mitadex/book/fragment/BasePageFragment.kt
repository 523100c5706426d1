/*
 * Routes a tapped page in a page list to a download, a reward-ad unlock, a continue/restart/delete
 * dialog, or straight to the coloring screen. onCreate reads the link object and source from the
 * arguments and builds the subclass's view model, which every later click relies on. A locked page
 * is parked in a PendingUnlock and opens only once both requestUnlock and onResume have happened,
 * in either order. The index of the last click is stored and reused when the page is finally
 * opened.
 */
package com.mitadex.book.fragment

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.model.LinkObj
import com.mitadex.book.model.RemotePageItem
import app.util2.AppUtils.Helpers as AppInfoHelper
import com.mitadex.book.viewmodel.PageViewModel
import app.ads.AdManager
import app.repository.WorkStorage
import app.service.ColorService
import app.ui.BasePageFragmentBase
import app.util2.StatsTracker
import com.mitadex.book.activity.PageDetailHost
import listener.PageItemClickListener
import util.DialogBuilder
import util.Logger
import javax.inject.Inject

abstract class BasePageFragment : BasePageFragmentBase(), OperationDialog.OperationListener,
    PageItemClickListener, AdManager.AdManagerListener {
  @Inject
  lateinit var dataRepository: ColorService
  protected lateinit var libraryViewModel: PageViewModel

  @Inject
  lateinit var workStorage: WorkStorage

  @Inject
  lateinit var adManager: AdManager

  @Inject
  lateinit var colorStatsUtils: StatsTracker
  protected lateinit var from: String
  protected var initialLoad = true
  protected lateinit var linkObj: LinkObj;
  /**
   * Stays -1 until the first onItemClick, since openPage always passes the last stored index.
   */
  private var pageIndex = -1
  private var pendingUnlock: PendingUnlock? = null

  protected var rewardUnlocked = false

  abstract fun createViewModel(): PageViewModel

  fun openPage(pageItem: RemotePageItem?, complete: Boolean) {
    // Clears the parked unlock so a later resume cannot open a second page.
    pendingUnlock = null
    if (pageItem == null) {
      return
    } else {
      goToColorPage(pageItem, from, pageIndex, complete)
    }
  }

  override fun onItemClick(pageItem: RemotePageItem, pageIndex: Int) {
    this.pageIndex = pageIndex
    pendingUnlock = null
    colorStatsUtils.trackPageClick(pageItem.id, from, pageIndex)
    val work = pageItem.work
    // A null work also enters this branch, because null != 100, so pages never started get the
    // download check.
    if (work?.progress != 100) {
      if (!dataRepository.isDownloaded(pageItem.id)) {
        val availableStorage = AppInfoHelper.availableStorage(context)
        val buildInItem = pageItem.buildIn
        val hasNetwork = AppInfoHelper.isNetworkConnected(context)
        val hasStorage = availableStorage >= 5.0f
        // The download starts before the checks below, which only decide whether to stop: with no
        // network, a built-in item and enough storage, it downloads and then falls through to the
        // lock check.
        if ((hasNetwork || buildInItem) && hasStorage) {
          libraryViewModel.download(pageItem)
        }
        if (!hasNetwork && !buildInItem) {
          DialogBuilder.create(context, 0)?.setTitle(getString(R.string.network_error_title))
            ?.setMessage(getString(R.string.check_internet))
            ?.setGravity(Gravity.CENTER, 0, 0)
            ?.show()
          return
        }
        if (!hasStorage) {
          Logger.log(
            Log.WARN,
            "LibraryFragment",
            "Insufficient storage space: $availableStorage",
            Exception("Insufficient storage space: $availableStorage")
          )
          Toast.makeText(context, R.string.check_disk_space, Toast.LENGTH_SHORT).show()
          return
        }
      }
    }
    // A true rewardUnlocked lets every locked page through without an ad.
    if (RemotePageItem.isLocked(pageItem) && !rewardUnlocked) {
      adManager.readyCallback = this
      // A fresh reward ad shows at once; otherwise one is loaded while a loading dialog carrying
      // the same id, source and index is shown.
      if (adManager.isRewardFresh()) {
        adManager.showRewardAd(
          requireActivity(),
          AdManager.RewardRequest(pageItem.id, from, pageIndex),
          "unlock"
        ) {}
      } else {
        adManager.loadReward()
        RewardLoadingDialog.newInstance(pageItem.id, from, pageIndex)
          .show(childFragmentManager, "RewardLoadingDialog")
      }
      // Parked in both branches so that a later requestUnlock can open it.
      pendingUnlock = PendingUnlock(pageItem)
    } else {
      adManager.loadInterstitial(true)
      // Work with any progress above zero asks via the operation dialog; untouched pages open
      // directly.
      if (work != null && work.progress > 0) {
        showOperationDialog(childFragmentManager, pageItem, from, pageIndex)
      } else {
        openPage(pageItem, true)
      }
    }
  }

  override fun onContinue(pageItem: RemotePageItem?) {
    pageItem?.let { openPage(it, true) }
  }

  override fun onRestart(pageItem: RemotePageItem?) {
    // The page opens only in the callback, after the view model has restarted the work.
    pageItem?.let { item -> libraryViewModel.restartWork(item) { openPage(item, true) } }
  }

  override fun onDelete(pageItem: RemotePageItem?) {
    pageItem?.let {
      libraryViewModel.deleteWork(it, true) {}
    }
  }

  override fun onActionClick(pageItem: RemotePageItem, pageIndex: Int) {
    (activity as? PageDetailHost)?.showPageDetail(pageItem, from, pageIndex)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      // With null arguments linkObj stays unset and setup below throws
      // UninitializedPropertyAccessException.
      linkObj = it.getSerializable("args_link_obj") as LinkObj
      from = it.getString("args_from", "unknown")
    }
    libraryViewModel = createViewModel()
    libraryViewModel.setup(linkObj)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // A reward after the view is gone opens nothing, because the parked page is dropped here.
    pendingUnlock = null
  }

  override fun onPause() {
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    // Either finishes an unlock that was already requested or records that the fragment has
    // resumed.
    pendingUnlock?.takeIf { it.hasItem() }?.onResumed()
    libraryViewModel.autoRefresh()
    initialLoad = false
  }

  override fun onStart() {
    super.onStart()
  }

  override fun onStop() {
    super.onStop()
  }

  /** Called by a page screen once its views are set up; the base has nothing to add. */
  open fun onPageViewCreated() {}

  /** Called by a page screen from onDestroy; the base has nothing to release. */
  open fun onPageDestroyed() {}

  /**
   * A reward paid out while a locked page is pending requests its unlock (as the ad manager's
   * ReadyCallback).
   */
  override fun handleBackPressed(): Boolean {
    // While a locked page is parked, back requests its unlock and returns true to consume the
    // press.
    if (pendingUnlock?.hasItem() == true) {
      pendingUnlock?.requestUnlock()
      return true
    }
    return false
  }

  override fun isAdsDisabled(): Boolean {
    return false
  }

  companion object

  // Holds a locked page until it is unlocked; the page opens once both the
  // unlock was requested and the fragment has resumed.
  private inner class PendingUnlock(unlockPageItem: RemotePageItem) {
    /**
     * These flags record which half of the unlock arrived first.
     */
    private var resumed = false
    private var unlockRequested = false
    private var item: RemotePageItem? = unlockPageItem

    fun hasItem(): Boolean {
      return item != null
    }

    fun onResumed() {
      if (item == null) {
        return
      }
      if (unlockRequested) {
        finishUnlock()
      } else {
        resumed = true
      }
    }

    fun finishUnlock() {
      // Opens with complete set to false, unlike the other paths.
      item?.let { openPage(it, false) }
      clearUnlock()
    }

    fun requestUnlock() {
      if (item == null) return
      // The view model unlocks at request time, even when opening must wait for resume.
      libraryViewModel.unlock(item!!)
      // Request before resume sets unlockRequested, and the next onResumed opens the page; resume
      // first, then request, opens it immediately.
      if (!resumed) {
        unlockRequested = true
      } else {
        finishUnlock()
      }
    }

    fun clearUnlock() {
      // Clearing item makes hasItem false, so onResume and back presses ignore this instance
      // afterwards.
      item = null
      unlockRequested = false
      resumed = false
    }
  }
}
