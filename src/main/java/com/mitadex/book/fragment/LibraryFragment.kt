/*
 * Shows a paged grid of RemotePageItem entries with a full-row load-state footer, a swipe-refresh
 * spinner, an overscroll bounce that refreshes or retries when released, and a network-failure
 * panel. Paging data from viewModel.pagingData is collected only after libraryViewModel's
 * workStorage loading flow emits true. While the fragment is not resumed and the screen is on, the
 * newest data is parked in pendingPagingData and submitted in onResume. Load states collected
 * while RESUMED drive the loading and failure views and are cached for the overscroll retry.
 * setupViews must run before the observers, because each of them reaches the list through
 * pageAdapter.
 */
package com.mitadex.book.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.adapter.FooterLoadStateAdapter
import com.mitadex.book.adapter.PageListAdapter
import com.mitadex.book.databinding.FragmentLibraryBinding
import com.mitadex.book.model.LinkObj
import com.mitadex.book.model.RemotePageItem
import app.ui.LibraryFragmentBase
import app.util2.AppUtils.Helpers as ActivityUtils
import app.util2.AppUtils.Helpers as AppInfoHelper
import androidx.lifecycle.asLiveData
import com.mitadex.book.view.SpaceItemDecoration
import com.mitadex.book.viewmodel.PageViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.util2.viewBinding
import me.everything.android.ui.overscroll.IOverScrollDecor as PullToRefreshDecor
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator as PullToRefreshHelper
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter as PullToRefreshTarget
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@AndroidEntryPoint
class LibraryFragment : LibraryFragmentBase() {

    private val binding by viewBinding(FragmentLibraryBinding::bind)

    private val viewModel: PageViewModel by viewModels()

    private var pageAdapter: PageListAdapter? = null

    /**
     * Only the most recent parked emission survives, because a newer one overwrites it; onResume
     * submits it and clears it.
     */
    private var pendingPagingData: PagingData<RemotePageItem>? = null

    /**
     * Stays null until the first load-state emission, and while it is null an overscroll release
     * never retries.
     */
    private var loadStates: CombinedLoadStates? = null

    /**
     * Set true at the end of onResume and false in onPause; it decides whether collected paging
     * data goes straight to the adapter.
     */
    private var resumed = false

    /**
     * This flag and the next are raised while the list is overscrolled and consumed when the
     * offset returns to rest.
     */
    private var refreshOnRelease: Boolean = false

    private var retryOnRelease: Boolean = false

    /**
     * Both jobs are kept so that each true from the loading flow cancels the earlier launches
     * instead of stacking extra collectors.
     */
    private var retryCheckJob: Job? = null

    private var pagingCollectJob: Job? = null

    private fun setupViews() {
        val spaceItemDecoration = SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.page_rv_normal_space))
        val footerLoadStateAdapter = FooterLoadStateAdapter { retryLoad() }
        pageAdapter = PageListAdapter(linkObj.id,this)
        val adapterConcat = pageAdapter!!.withLoadStateFooter(footerLoadStateAdapter)
        val rv = binding.pagesRv
        val layoutManager = GridLayoutManager(rv.context,rv.resources.getInteger(R.integer.grid_col_count),RecyclerView.VERTICAL,false)
        // Pages fill concat positions 0 to itemCount-1, and the footer sits at itemCount. With 3
        // columns and 10 pages, a visible footer makes the concat count 11, so position 10 gets
        // span 3 and takes a whole row. Every page gets span 1.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                val itemCount = pageAdapter?.itemCount ?: 0
                return if(adapterConcat.itemCount > itemCount && position == itemCount) {
                    layoutManager.spanCount
                }else {
                    1
                }
            }

        }
        rv.layoutManager = layoutManager
        rv.adapter = adapterConcat
        rv.addItemDecoration(spaceItemDecoration)
        rv.setHasFixedSize(true)

        binding.networkFailLayout.retryButton.setOnClickListener {
            onRetryClick(it)
        }
        // The listener reads a positive scrollDistance as pulling past the top, a negative one as
        // pulling past the bottom, and zero as the bounce coming back to rest.
        PullToRefreshHelper(
            PullToRefreshTarget(binding.pagesRv),
            1.8f,
            1.0f,
            -1f
        ).setOverScrollUpdateListener { target: PullToRefreshDecor, currentOffset: Int, scrollDistance: Float ->
            onPullOffset(target,currentOffset,scrollDistance)
        }
        binding.swipeRefreshLayout.apply {
            setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
            )
            setOnRefreshListener(::onSwipeRefresh)
        }
    }

    private fun onSwipeRefresh() {
        libraryViewModel.refresh()
    }

    private fun retryLoad() {
        pageAdapter?.retry()
    }

    private fun onRetryClick(view: View) {
        libraryViewModel.refresh()
    }

    override fun createViewModel(): PageViewModel = viewModel

    /**
     * Pulling down shows the spinner at once, but the refresh only fires on release. Any Throwable
     * raised here is caught and dropped.
     */
    private fun onPullOffset(target: PullToRefreshDecor,currentOffset: Int,scrollDistance: Float) {
        try {
            if(scrollDistance > 0f) {
                refreshOnRelease = true
                binding.swipeRefreshLayout.isRefreshing = true
            } else if(scrollDistance < 0f) {
                retryOnRelease = true
            } else {
                if(refreshOnRelease) {
                    viewModel.refresh()
                    refreshOnRelease = false
                }
                if(retryOnRelease) {
                    // If append is not in error, retryOnRelease stays true, so a later release can
                    // still retry once an append error appears.
                    loadStates?.let {
                        if (it.append is LoadState.Error) {
                            pageAdapter?.retry()
                            retryOnRelease = false
                        }
                    }
                }
            }
        }catch (e: Throwable){

        }
    }

    private fun updateLoadingViews(loadStates: CombinedLoadStates) {
        // Returns early when the fragment has no view, before binding is touched.
        view ?: return
        val isRefreshing = loadStates.refresh is LoadState.Loading
        if(!isRefreshing) {
            binding.swipeRefreshLayout.isRefreshing = false
        }
        // The full-screen loader appears only for a first load into an empty list. A refresh over
        // existing pages relies on the swipe spinner instead.
        binding.loadingView.visibility = if(loadStates.refresh is LoadState.Loading && pageAdapter?.itemCount == 0) {
            View.VISIBLE
        }else {
            View.GONE
        }
        // The failure panel appears only when refresh is idle or failed and the adapter holds no
        // items. A null pageAdapter makes the comparison true, so the panel stays hidden.
        binding.networkFailLayout.contentLayout.visibility = if(loadStates.refresh is LoadState.Loading || pageAdapter?.itemCount != 0) {
            View.GONE
        }else {
            View.VISIBLE
        }
    }

    /**
     * A false value does nothing, and any jobs already launched keep running.
     */
    private fun onDataReady(it: Boolean) {
        if(it) {
            retryCheckJob?.cancel()
            // Each time the view reaches RESUMED, this takes the first load state from the
            // adapter. It retries once if append or refresh failed and the network is connected.
            retryCheckJob = lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED){
                    val states = pageAdapter?.loadStateFlow?.firstOrNull()
                    states?.let {
                        if((it.append is LoadState.Error || it.refresh is LoadState.Error) && AppInfoHelper.isNetworkConnected(context)) {
                            pageAdapter?.retry()
                        }
                    }
                }
            }
            pagingCollectJob?.cancel()
            pagingCollectJob = lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED){
                    // collectLatest cancels a suspended submitData when newer data arrives, so
                    // older data is never shown after newer data.
                    viewModel.pagingData.collectLatest {
                        // Defer submission until the fragment is resumed
                        if(!resumed && ActivityUtils.isScreenOn(context)) {
                            pendingPagingData = it
                        }else {
                            pageAdapter?.submitData(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null value keeps the previous rewardUnlocked, but showPlaceholders is reapplied either
     * way.
     */
    private fun onPremiumChanged(it: Boolean?) {
        it?.also { rewardUnlocked = it }
        pageAdapter?.showPlaceholders = rewardUnlocked
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.setTitle(R.string.pages)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_library,container,false)

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        // The pending value is cleared before the launch so it is submitted only once. The launch
        // is needed because submitData suspends.
        if(!resumed && pendingPagingData != null) {
            val data = pendingPagingData!!
            pendingPagingData = null
            lifecycleScope.launch {
                pageAdapter?.submitData(data)
            }
        }
        resumed = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        binding.pagesRv.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
        binding.pagesRv.itemAnimator = null
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
        libraryViewModel.workStorage.loadingStateFlow.asLiveData().observe(viewLifecycleOwner,::onDataReady)
        viewModel.billingState.observe(viewLifecycleOwner,::onPremiumChanged)
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED){
                // Views are updated before the state is cached, so onPullOffset sees the same
                // state the screen shows.
                pageAdapter?.loadStateFlow?.collectLatest {
                    updateLoadingViews(it)
                    loadStates = it
                }
            }
        }
    }

    companion object {
        /**
         * LinkObj goes in through putSerializable, and its id is also stored under args_from.
         */
        fun newInstance(linkObj: LinkObj): LibraryFragment {
            val bundle = Bundle().apply {
                putSerializable("args_link_obj",linkObj)
                putString("args_from",linkObj.id)
            }
            return LibraryFragment().apply {
                arguments = bundle
            }
        }
    }
}
