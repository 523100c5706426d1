/*
 * Shows a grid of daily coloring pages fed by paged data from DailyViewModel, with a load-state
 * footer and separate views for loading and network failure. Paging data is only collected once
 * WorkStorage's loading flow reports ready, and adapter load states switch the loading and failure
 * views while the view is resumed. A tap checks progress, download state, network and free
 * storage, then downloads and opens the page, or shows an operation dialog for finished work. The
 * dialog's continue, restart and delete callbacks act through the view model, using selectedIndex
 * saved by the tap.
 */
package com.mitadex.book.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.asLiveData
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.adapter.DailyAdapter
import com.mitadex.book.adapter.FooterLoadStateAdapter
import com.mitadex.book.databinding.FragmentDailyBinding
import com.mitadex.book.model.RemotePageItem
import app.analytics.Analytics
import app.util2.AppUtils.Helpers as AppInfoHelper
import com.mitadex.book.view.SpaceItemDecoration
import com.mitadex.book.viewmodel.DailyViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.service.ColorService as DataRepository
import app.repository.WorkStorage
import javax.inject.Inject
import app.util2.StatsTracker as ColorStatsUtils
import androidx.appcompat.app.AlertDialog
import app.util2.RecyclerFlingSetup
import android.util.Log
import app.util2.viewBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import androidx.paging.CombinedLoadStates
import app.ads.AdManager
import com.mitadex.book.activity.PageDetailHost

@AndroidEntryPoint
class DailyFragment : app.ui.DailyFragmentBase(), OperationDialog.OperationListener, DailyAdapter.OnPageClickListener,
    AdManager.AdManagerListener {

    companion object {
        private val TAG = DailyFragment::class.java.simpleName
    }

    @Inject
    lateinit var dataRepository: DataRepository

    @Inject
    lateinit var workStorage: WorkStorage
    @Inject
    lateinit var adManager: AdManager

    @Inject
    lateinit var colorStatsUtils: ColorStatsUtils

    private val binding: FragmentDailyBinding by viewBinding(FragmentDailyBinding::bind)

    private val viewModel: DailyViewModel by viewModels()

    /**
     * Created in setupList and nulled in onDestroyView, so the retry, refresh and submit calls
     * that use ?. do nothing while no view exists.
     */
    private var dailyAdapter: DailyAdapter? = null
    /**
     * Kept so that repeated true emissions from the storage flow do not start a second paging
     * collector while one is still active.
     */
    private var submitJob: Job? = null
    private lateinit var layoutManager: GridLayoutManager


    /**
     * Position of the last tapped page, or -1 before any tap; onContinue and openPage pass it on
     * instead of a position of their own.
     */
    private var selectedIndex = -1

    /**
     * Lets the first entry skip the update and auto-refresh calls.
     */
    private var firstVisit = true
    override fun isShareAllowed(): Boolean {
        return false
    }

    override fun isDeleteAllowed(): Boolean {
        return false
    }


    /**
     * A null item is ignored; the page opens with the index saved by the last tap.
     */
    override fun onContinue(item: RemotePageItem?) {
        item?.let { goToColorPage(it, "daily", selectedIndex, true) }
    }

    override fun onRestart(item: RemotePageItem?) {
        if (null != item) {
            // The page is opened from the callback, so it only opens once the view model reports
            // the restart as done.
            viewModel.restartWork(item) {
                openPage(item, true)
            }
        }
    }

    override fun onDelete(item: RemotePageItem?) {
        if (null != item) {
            viewModel.deleteWork(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.setTitle(R.string.daily)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_daily, container, false)
    }


    /**
     * Fragments switched by hide and show do not get onResume again, so becoming visible here also
     * counts as entering the page.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onEnterDailyPage()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            // Only counts as an entry when this fragment is the last one in the activity's
            // manager; an empty list gives null and fails the check.
            val fragmentList = it.supportFragmentManager.fragments
            val topFragment = fragmentList.lastOrNull()
            if (topFragment is DailyFragment) {
                onEnterDailyPage()
            }
        }
    }

    // Called each time the daily page becomes visible; refreshes only after the first visit
    private fun onEnterDailyPage() {
        Analytics.firebaseAnalytics?.logEvent("enter_daily_page", null)
        if (!firstVisit) {
            viewModel.updateDailyItems()
            viewModel.autoRefresh()
        }
        firstVisit = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupList()
        applyStatusBarPadding()

        val context = requireContext()
        RecyclerFlingSetup.configureFling(context, binding.dailyRv)

        lifecycleScope.launch {
            // On each resume, one load-state snapshot is read; first() waits until the adapter
            // emits one.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                val adapter = dailyAdapter ?: return@repeatOnLifecycle
                val firstState = adapter.loadStateFlow?.first() ?: return@repeatOnLifecycle

                // A refresh or append that failed earlier is retried only if the network is
                // connected now; otherwise the failure layout stays.
                if ((firstState.refresh is LoadState.Error || firstState.append is LoadState.Error)
                    && AppInfoHelper.isNetworkConnected(this@DailyFragment.context)
                ) {
                    dailyAdapter?.retry()
                }
            }
        }

        // asLiveData plus observe ties this to the view lifecycle, so a false value or a live job
        // starts nothing.
        workStorage.loadingStateFlow.asLiveData().observe(viewLifecycleOwner) { ready ->
            if (ready && submitJob?.isActive != true) {
                submitJob = lifecycleScope.launch {
                    // Collection stops on pause and restarts on resume; collectLatest cancels an
                    // unfinished submitData when newer PagingData arrives.
                    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                        viewModel.pagingData.collectLatest {
                            dailyAdapter?.submitData(it)
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Every load-state change while resumed updates the loading and failure views.
                dailyAdapter?.loadStateFlow?.collectLatest { loadStates ->
                    updateLoadingStatus(loadStates)
                }

            }
        }
    }

    override fun onDestroyView() {
        // The RecyclerView drops its adapter and layout manager before the fragment drops its own
        // reference, so nothing holds the old adapter past the view.
        binding.dailyRv.apply {
            adapter = null
            layoutManager = null
        }
        dailyAdapter = null
        super.onDestroyView()
    }

    private fun setupList() {
        val footer = FooterLoadStateAdapter { dailyAdapter?.retry() }
        dailyAdapter = DailyAdapter(this)
        // The footer sits after every page item, so positions below dailyAdapter's count mean the
        // same thing in the wrapped adapter.
        val pagingAdapter = dailyAdapter!!.withLoadStateFooter(footer)

        val spanCount = resources.getInteger(R.integer.grid_col_count)
        layoutManager = GridLayoutManager(context, spanCount)

        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Example: with 10 page items and a shown footer, the wrapped count is 11, so
                // position 10 is the footer and takes the full span count.
                val itemCount = dailyAdapter?.itemCount ?: 0
                val hasFooter = pagingAdapter.itemCount > itemCount

                return if (hasFooter && position == itemCount) {
                    layoutManager.spanCount
                } else {
                    // Today and header rows fill the whole row and normal pages take one cell; any
                    // other type gets 0.
                    when (dailyAdapter!!.getItemViewType(position)) {
                        DailyAdapter.viewTypeToday, DailyAdapter.viewTypeHeader -> layoutManager.spanCount
                        DailyAdapter.viewTypeNormal -> 1
                        else -> 0
                    }
                }
            }
        }

        binding.dailyRv.apply {
            addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.page_rv_normal_space)))
            layoutManager = this@DailyFragment.layoutManager
            adapter = pagingAdapter
        }

        // The retry button reloads the whole list, while the footer only retries the failed load.
        binding.networkFailLayout.retryButton.setOnClickListener {
            dailyAdapter?.refresh()
        }
    }


    private fun updateLoadingStatus(loadStates: CombinedLoadStates) {

        if (null != view) {
            // A null adapter makes the count check false, so the spinner only shows while the
            // first refresh runs on an empty list.
            binding.loadingView.isVisible =
                loadStates.refresh is LoadState.Loading && dailyAdapter?.itemCount == 0 == true

            // The failure layout shows when the refresh state is Error, as long as the
            // list is still empty.
            binding.networkFailLayout.root.isVisible =
                loadStates.refresh is LoadState.Error &&
                        dailyAdapter?.itemCount == 0 == true
        }
    }


    /**
     * Only applies when the hosting activity implements PageDetailHost; the inset's top is added
     * to the padding the root already has.
     */
    private fun applyStatusBarPadding() {
        (activity as? PageDetailHost)?.let {
            val rect = it.getInsetRect()
            val root = binding.root
            root.setPadding(
                root.paddingLeft,
                root.paddingTop + rect.top,
                root.paddingRight,
                root.paddingBottom
            )
        }
    }

    override fun onPageClick(pageItem: RemotePageItem, position: Int) {
        // Loads an interstitial ad on every tap, before any checks below.
        adManager.loadInterstitial(true)
        selectedIndex = position
        // A page counts as finished only at exactly 100 progress; a null work is never finished.
        val finished = pageItem.work?.progress == 100

        colorStatsUtils.trackPageClick(pageItem.id, "daily", position)

        // The checks apply only to unfinished pages that are not yet downloaded; downloaded ones
        // go straight to open.
        if (!finished && !dataRepository.isDownloaded(pageItem.id)) {
            val device = AppInfoHelper
            val availableSpace = device.availableStorage(context)
            val isBuiltIn = pageItem.buildIn
            val hasNetwork = device.isNetworkConnected(context)
            // Free storage from the helper is compared against 5.
            val hasSpace = availableSpace >= 5f

            // Example: offline but built in with enough space, the download starts, no branch
            // below returns, and the page opens.
            if ((hasNetwork || isBuiltIn) && hasSpace) {
                viewModel.download(pageItem)
            }

            // Example: offline and not built in, no download starts; the dialog shows and the page
            // does not open.
            if (!hasNetwork && !isBuiltIn) {
                AlertDialog.Builder(requireContext())
                    .setTitle(getString(R.string.network_error_title))
                    .setMessage(getString(R.string.check_internet))
                    .show()
                return
            }

            // Without enough space no download was started above; a toast shows and the page stays
            // closed.
            if (!hasSpace) {
                Log.w(TAG, "Insufficient storage space: $availableSpace", Exception("Insufficient storage space: $availableSpace"))
                Toast.makeText(context, R.string.check_disk_space, Toast.LENGTH_SHORT).show()
                return
            }
        }
        // Finished work goes through the operation dialog, whose choices come back as onContinue,
        // onRestart or onDelete.
        if (finished) {
            showOperationDialog(childFragmentManager, pageItem, "daily", position)
        } else {
            openPage(pageItem, true)
        }
    }


    /**
     * from is passed on as goToColorPage's last argument; both callers here pass true.
     */
    private fun openPage(item: RemotePageItem?, from: Boolean) {
        item?.let { goToColorPage(it, "daily", selectedIndex, from) }
    }
}
