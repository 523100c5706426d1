/*
 * Shows remote pages in a grid. A page adapter is followed by a load-state footer in one
 * ConcatAdapter, and the view model drives the data. Pages can arrive while the fragment is not
 * resumed. PendingPagesCollector then parks them in pendingPages, and onResume submits them once.
 * The resumed flag is cleared in onPause and set at the end of onResume. The adapter field exists
 * only between onViewCreated and onDestroyView.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.book.list.PageLoadStateAdapter
import app.book.list.RemotePageAdapter2
import app.book.list.RemotePageDiffCallback2
import app.ui.helpers.GridItemPaintProvider
import app.util2.RecyclerFlingSetup
import app.util2.viewBinding
import com.google.android.material.appbar.AppBarLayout
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.databinding.FragmentLibraryBinding
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.viewmodel.BaseColorViewModel
import com.mitadex.book.viewmodel.PageViewModel
import kotlinx.coroutines.launch
import x1.g2_2
import x1.j2_2

class LibraryFragment : LibraryFragmentBase() {

    /**
     * One PageViewModel instance backs both the viewModel and pageViewModel overrides, so both see
     * the same state.
     */
    private val pageModel: PageViewModel by viewModels()

    val binding by viewBinding(FragmentLibraryBinding::bind)

    override val viewModel: BaseColorViewModel
        get() = this.pageModel

    override val pageViewModel: PageViewModel
        get() = this.pageModel

    private val binding5: FragmentLibraryBinding
        get() = this.binding

    /**
     * Null before the view is built and after it is destroyed; every user checks for null before
     * submitting pages.
     */
    var adapter: RemotePageAdapter2? = null

    var resumed = false

    /**
     * Holds at most the latest batch; a newer batch replaces an older one that was not yet
     * submitted.
     */
    var pendingPages: g2_2<RemotePageItem>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the viewBinding delegate binds to this view.
        val view = inflater.inflate(R.layout.fragment_library, container, false)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val hostActivity = activity
        if (hostActivity != null) {
            hostActivity.setTitle(R.string.pages)
        }
    }

    override fun onDestroyView() {
        // Clearing the RecyclerView's adapter and the field means later page deliveries find no
        // adapter and are skipped.
        this.binding5.pagesRv.setAdapter(null as androidx.recyclerview.widget.RecyclerView.Adapter<*>?)
        this.adapter = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        this.resumed = false
        // Stops any running refresh spinner so it does not show on return.
        this.binding5.swipeRefreshLayout.setRefreshing(false)
    }

    override fun onResume() {
        super.onResume()
        // Submit pages that arrived while the fragment was not resumed
        if (!this.resumed && this.pendingPages != null) {
            this.lifecycleScope.launch {
                val pageAdapter = adapter
                if (pageAdapter != null) {
                    pageAdapter.e(pendingPages!!)
                }
                // Cleared even when there is no adapter, so held pages are submitted at most once.
                pendingPages = null
            }
        }
        this.resumed = true
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val loadStateAdapter = PageLoadStateAdapter(GridItemPaintProvider(this, 1))

        val adapter2 = RemotePageAdapter2(RemotePageDiffCallback2())
        val pageAdapter = adapter2
        pageAdapter.host = this
        this.adapter = pageAdapter

        // The footer adapter is passed, wrapped in j2_2, to the page adapter's c before both go
        // into the ConcatAdapter.
        adapter2.c(j2_2(loadStateAdapter))

        // Pages come first and the footer last, so footer positions follow every page item.
        val concatAdapter = ConcatAdapter(adapter2, loadStateAdapter)

        val recyclerView = this.binding5.pagesRv
        val context = recyclerView.context
        // The column count comes from a resource, so it can differ by screen configuration.
        val gridCol = recyclerView.resources.getInteger(R.integer.grid_col_count)

        val layoutManager = GridLayoutManager(context, gridCol)

        val footerSpanSizeLookup = FooterSpanSizeLookup(this, concatAdapter, layoutManager)

        layoutManager.spanSizeLookup = footerSpanSizeLookup

        recyclerView.layoutManager = layoutManager
        recyclerView.setAdapter(concatAdapter)
        recyclerView.setHasFixedSize(true)

        // With no item animator, row changes redraw without animation.
        recyclerView.setItemAnimator(null as RecyclerView.ItemAnimator?)
        recyclerView.setNestedScrollingEnabled(true)
        // Mode 1 is View.OVER_SCROLL_IF_CONTENT_SCROLLS.
        recyclerView.setOverScrollMode(1)

        this.binding5.networkFailLayout.retryButton.setOnClickListener(ActionClickListener(this))

        val context1 = requireContext()
        RecyclerFlingSetup.configureFling(context1, this.binding5.pagesRv)

        val swipeRefreshLayout = this.binding5.swipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        swipeRefreshLayout.setOnRefreshListener(ScreenRefreshListener(this))

        val toolbar = getActivity()?.findViewById<AppBarLayout>(
            R.id.category_home_appbar
        )

        // Tied to the view's lifecycle, so the collector is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(block = LibraryDataObserver(this))

        val model = this.viewModel
        val premiumFlagSetter = PremiumFlagSetter(this)

        // Each billingState value is forwarded to PremiumFlagSetter while the view is alive.
        model.billingState.observe(viewLifecycleOwner) { premiumFlagSetter.invoke(it) }
    }

    companion object
}
