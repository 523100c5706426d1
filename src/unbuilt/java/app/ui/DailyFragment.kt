/*
 * Shows the daily items as a paged grid with a load-state footer, swipe-to-refresh, a full-screen
 * loading view and a network-failure retry layout. While the view is at least STARTED, one
 * coroutine turns Paging load states into those views and may retry once by itself. A second
 * coroutine waits until the billing status reports ready, then feeds the view model's paging data
 * to the adapter and refreshes colored pages. Later resumes refresh user state and colored pages,
 * and tapping an item's share view opens it with a "daily" tag.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import app.book.list.DailyItemAdapter
import app.book.list.PageLoadStateAdapter
import app.listener.DailyPageActions
import app.util2.AppUtils
import app.util2.RecyclerFlingSetup
import com.google.android.gms.internal.play_billing.b4_2
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.databinding.FragmentDailyBinding
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.viewmodel.DailyViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class DailyFragment : DailyFragmentBase(), DailyPageActions {

    private val binding by b4_2.b(this, FragmentDailyBinding::bind)


    override val viewModel: DailyViewModel by viewModels()

    private lateinit var dailyAdapter: DailyItemAdapter

    /**
     * Stays true until the first qualifying onResume, so the refresh calls there run only on later
     * resumes.
     */
    private var firstResume = true

    /**
     * Allows one automatic retry per failed refresh; it is cleared again once a refresh reaches
     * NotLoading.
     */
    private var autoRetried = false

    override fun scrollToTop() {

        // May be called when no view exists, and then it does nothing.
        if (view == null) return

        val rv = binding.dailyRv

        val lm = rv.layoutManager as? GridLayoutManager ?: return

        try {

            // Jump near the top first so the final smooth scroll stays short
            if (lm.N0() > 10) rv.h0(10)

            // Posted so it runs after the jump is laid out; the view is checked again because it
            // may be destroyed by then.
            rv.post {

                if (view != null) rv.smoothScrollToPosition(0)

            }

        } catch (_: Exception) { }

    }



    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        activity?.setTitle(R.string.daily)

    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fragment_daily, container, false)

    }



    override fun onDestroyView() {

        // The adapter field outlives the view, so it is detached here and a new one is built in
        // onViewCreated.
        binding.dailyRv.adapter = null

        super.onDestroyView()

    }



    override fun onPause() {

        super.onPause()

        // Stops the spinner so it is not still showing when the fragment returns.
        binding.swipeRefreshLayout.isRefreshing = false

    }



    override fun onResume() {

        super.onResume()

        // Only counts as entering the page when this fragment is the last one in the activity's
        // fragment manager.
        val currentFragment = activity?.supportFragmentManager?.fragments?.lastOrNull()

        if (currentFragment is DailyFragment) {

            billingState.logger.log("enter_daily_page")

            if (!firstResume) {

                viewModel.refreshUserState()

                viewModel.refreshColoredPages()

            }

            firstResume = false

        }

    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)



        // The lambda reads dailyAdapter when it runs, and that happens after the next line has
        // assigned it.
        val loadingAdapter = PageLoadStateAdapter { dailyAdapter.retry() }

        dailyAdapter = DailyItemAdapter(this)

        val concatAdapter = dailyAdapter.withLoadStateFooter(footer = loadingAdapter)



        val column = resources.getInteger(R.integer.grid_col_count)

        val spanCount = column

        val layoutManager = GridLayoutManager(context, spanCount)

        // The grid has a fixed column count from resources, and the lookup chooses how many of
        // those columns each position spans.
        layoutManager.spanSizeLookup = DailySpanSizeLookup(this, layoutManager)



        binding.dailyRv.layoutManager = layoutManager

        binding.dailyRv.adapter = concatAdapter



        binding.networkFailLayout.retry.setOnClickListener { dailyAdapter.refresh() }

        binding.swipeRefreshLayout.setColorSchemeResources(

            android.R.color.holo_blue_bright,

            android.R.color.holo_green_light,

            android.R.color.holo_orange_light,

            android.R.color.holo_red_light

        )

        binding.swipeRefreshLayout.setOnRefreshListener {

            dailyAdapter.refresh()

        }



        applySafeInsets(binding.root)



        RecyclerFlingSetup.configureFling(requireContext(), binding.dailyRv)



        viewLifecycleOwner.lifecycleScope.launch {

            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {

                launch {

                    dailyAdapter.loadStateFlow.collectLatest { loadState ->

                        if (this@DailyFragment.view != null) {

                            val isInitialLoading = loadState.refresh is LoadState.Loading

                            if (!isInitialLoading) {

                                binding.swipeRefreshLayout.isRefreshing = false

                            }



                            val isListEmpty = dailyAdapter.itemCount == 0

                            // A refresh that is Loading with 0 items shows loadingView; with 20
                            // items already listed the list stays and only the swipe spinner
                            // reflects it.
                            binding.loadingView.isVisible = loadState.refresh is LoadState.Loading && isListEmpty

                            binding.networkFailLayout.root.isVisible = loadState.refresh is LoadState.Error && isListEmpty

                        }



                        // Retry automatically when the first load failed but the network is back
                        if (loadState.refresh is LoadState.Error) {

                            // If the first refresh errors with 0 items while connected, it retries
                            // once and sets autoRetried; a second error does nothing until a
                            // NotLoading state resets the flag.
                            if (!autoRetried && dailyAdapter.itemCount == 0 && AppUtils.Helpers.isNetworkConnected(context)) {

                                autoRetried = true

                                dailyAdapter.retry()

                            }

                        } else if (loadState.refresh is LoadState.NotLoading) {

                            autoRetried = false

                        }

                    }

                }

                launch {

                    // After the filter only true passes, so distinctUntilChanged lets just the
                    // first true through and this block runs once per STARTED cycle.
                    billingState.status.isReady.filter { it }.distinctUntilChanged().collect {

                        launch {

                            // collectLatest cancels the running submitData when the view model
                            // emits newer PagingData.
                            viewModel.pagingData.collectLatest { pagingData ->

                                dailyAdapter.submitData(pagingData)

                            }

                        }

                        launch {

                            viewModel.refreshColoredPages()

                        }

                    }

                }

            }

        }

    }



    fun shareItem(shareView: View, pageItem: RemotePageItem, position: Int) {

        // Replaces any existing tags with the single "daily" tag before the page is opened.
        pageItem.tags = setOf("daily")



        openPage(shareView, pageItem, "daily", position)

    }

}
