/*
 * Shows the user's works in a grid, filtered by a type taken from the fragment arguments, and
 * handles what happens when one is opened. onCreate reads the type, and onViewCreated registers
 * two observers before building the RecyclerView. The works list goes through filterWorks and then
 * to either the empty view or the adapter, while the repository's current id refreshes a single
 * item. A click may start a download, then opens an operation dialog whose continue, restart and
 * delete callbacks reuse the stored click position.
 */
package com.mitadex.book.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.AdManager
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.adapter.MyWorkAdapter
import com.mitadex.book.databinding.FragmentMyWorksBinding
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.model.Work
import app.util2.AppUtils.Helpers as AppInfoHelper
import com.mitadex.book.view.SpaceItemDecoration
import com.mitadex.book.viewmodel.WorkViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.util2.StatsTracker as ColorStatsUtils
import androidx.appcompat.app.AlertDialog
import app.util2.RecyclerFlingSetup
import app.util2.viewBinding
import javax.inject.Inject
import app.service.ColorService as DataRepository

@AndroidEntryPoint
class MyWorksFragment : OperationDialog.OperationListener,
    app.ui.MyWorksFragmentBase(),
    MyWorkAdapter.OnWorkClickListener,
    AdManager.AdManagerListener {
    /**
     * Stays null when the fragment has no arguments; filterWorks then returns an empty list, so
     * only the empty view shows.
     */
    private var worksType: String? = null

    val viewModel: WorkViewModel by viewModels()

    val binding by viewBinding(FragmentMyWorksBinding::bind)

    @Inject
    lateinit var dataRepository: DataRepository
    private var adapter: MyWorkAdapter? = null

    @Inject
    lateinit var adManager: AdManager

    @Inject
    lateinit var colorStatsUtils: ColorStatsUtils
    /**
     * Last clicked grid position, kept so the dialog callbacks, which receive only the item, can
     * pass it on to goToColorPage.
     */
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // getString returns the default both when the key is missing and when it maps to null,
            // so create(null) yields "unfinished".
            worksType = args.getString("works_type", "unfinished")
        }
        activity?.setTitle(R.string.my_works)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_works, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData dispatches only once the view lifecycle is started, which happens after
        // setupRecyclerView below has created the adapter.
        viewModel.getWorksLiveData().observe(viewLifecycleOwner) {
            applyWorksList(
                it
            )
        }
        dataRepository.currentLiveData.observe(
            viewLifecycleOwner
        ) { refreshWorkItem(it) }
        setupRecyclerView()
        RecyclerFlingSetup.configureFling(requireContext(), binding.worksRv)
    }

    private fun applyWorksList(works: List<Work>?) {
        val filteredWorks = filterWorks(works, worksType)
        // Both a null result (no works at all) and an empty filtered list lead to the empty view.
        if (filteredWorks.isNullOrEmpty()) {
            showEmptyView()
        } else {
            showWorkList()
            adapter?.submitWorks(filteredWorks.toList())
        }
    }

    private fun refreshWorkItem(workId: String?) {
        // A null id is ignored, so no adapter item is refreshed.
        if (workId != null) {
            adapter?.refreshWork(workId)
        }
    }

    private fun setupRecyclerView() {
        // Any type other than "completed", null included, gets the unfinished empty message.
        binding.emptyTipTv.setText(
            if ("completed" == worksType)
                getString(R.string.myworks_completed_empty)
            else
                getString(R.string.myworks_unfinished_empty)
        )

        val itemDecoration =
            SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.page_rv_normal_space))
        adapter = MyWorkAdapter(this, lifecycleScope)
        val rv = binding.worksRv
        val gridList = GridLayoutManager(rv.context, rv.resources.getInteger(R.integer.grid_col_count))

        rv.apply {
            layoutManager = gridList
            addItemDecoration(itemDecoration)
            adapter = this@MyWorksFragment.adapter
            setHasFixedSize(true)
            // With no animator, item refreshes and list submissions redraw without change
            // animations.
            itemAnimator = null
        }
    }

    // Unfinished keeps partly coloured works, completed keeps fully coloured ones.
    internal fun filterWorks(works: List<Work>?, worksType: String?): MutableList<Work>? {
        // Returns null rather than an empty list, which applyWorksList handles in the same way.
        if (works.isNullOrEmpty()) {
            return null
        }

        val filteredList = mutableListOf<Work>()

        // Progress 0 matches neither branch, so works not yet started never appear. For progresses
        // [0, 50, 100], "unfinished" keeps [50] and "completed" keeps [100]. Any other type keeps
        // nothing.
        works.forEach { work ->
            when {
                "unfinished" == worksType && (work.progress in 1..<100) -> {
                    filteredList.add(work)
                }

                "completed" == worksType && work.progress == 100 -> {
                    filteredList.add(work)
                }
            }
        }

        return filteredList
    }

    private fun showEmptyView() {
        binding.emptyView.visibility = View.VISIBLE
        binding.worksRv.visibility = View.GONE
    }

    private fun showWorkList() {
        binding.emptyView.visibility = View.GONE
        binding.worksRv.visibility = View.VISIBLE
    }

    override fun onWorkClick(
        work: Work, position: Int
    ) {
        this.position = position
        colorStatsUtils.trackPageClick(work.workId, "myworks", position)

        // Completed works skip the download check entirely.
        if (work.progress < 100) {
            // The work id itself serves as the key for the downloaded check and the download.
            val zipUrl = work.workId
            if (!dataRepository.isDownloaded(zipUrl)) {
                if (AppInfoHelper.isNetworkConnected(activity)) {
                    // The download is only started here, and openWork below runs straight after
                    // without waiting for it.
                    viewModel.download(work.workId)
                } else {
                    AlertDialog.Builder(requireContext())
                        .setTitle(getString(R.string.network_error_title))
                        .setMessage(
                            getString(R.string.check_internet)
                        )
                        .show()
                    // When offline, the method returns after the alert, so neither openWork nor
                    // the interstitial load runs.
                    return
                }
            }
        }
        openWork(work, position)
        // An interstitial is made ready after opening a work, even when getPageItem returned null
        // and no dialog appeared.
        adManager.loadInterstitial(true)
    }

    val shouldShowBanner: Boolean
        get() = false

    val shouldShowInterstitial: Boolean
        get() = false

    /**
     * Both getters always return false, so this always reports ads as disabled.
     */
    override fun isAdsDisabled(): Boolean = !shouldShowBanner && !shouldShowInterstitial

    override fun onContinue(remotePageItem: RemotePageItem?) {
        if (remotePageItem != null) {
            // The flag and "myworks" source match those passed in navigateToPage.
            goToColorPage(remotePageItem, "myworks", position, true)
        }
    }

    override fun onRestart(remotePageItem: RemotePageItem?) {
        // Navigation waits for the callback that restartWork is given, rather than following the
        // call directly.
        remotePageItem?.let { item ->
            viewModel.restartWork(item) { navigateToPage(item) }
        }
    }

    private fun openWork(work: Work, position: Int) {
        val item = dataRepository.getPageItem(work)
        if (item != null) {
            showOperationDialog(childFragmentManager, item, "myworks", position)
        }
    }

    private fun navigateToPage(item: RemotePageItem) {
        goToColorPage(item, "myworks", position, true)
    }

    override fun onDelete(remotePageItem: RemotePageItem?) {
        // A null item is ignored, so nothing is deleted.
        remotePageItem?.let { item ->
            viewModel.deleteWork(item)
        }
    }

    companion object {
        /**
         * The type is stored even when null, and onCreate then falls back to "unfinished".
         */
        fun create(type: String?): MyWorksFragment {
            val args = Bundle()
            args.putString("works_type", type)
            val fragment = MyWorksFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
