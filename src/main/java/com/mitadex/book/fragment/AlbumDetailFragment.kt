/*
 * Shows one album in a paged grid under a collapsing app bar, with a compact header that slides in
 * once the bar is mostly collapsed. The companion launch method packs the album into the
 * arguments, onCreate unpacks it, and onViewCreated binds the views before it starts the
 * lifecycle-bound collectors. Paging data and load states come from the adapter and
 * AlbumDetailViewModel. Download and billing LiveData update the finish count and the unlock flag.
 * Swipe-to-refresh and the retry button both call viewModel.refresh().
 */
package com.mitadex.book.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.adapter.AlbumDetailAdapter
import com.mitadex.book.databinding.FragmentAlbumDetailBinding
import com.mitadex.book.model.AlbumItem
import com.mitadex.book.model.LinkObj
import app.util2.AppUtils.Helpers as AppInfoHelper
import com.mitadex.book.view.SpaceItemDecoration
import com.mitadex.book.viewmodel.AlbumDetailViewModel
import app.util2.viewBinding
import com.mitadex.book.activity.PageDetailHost
import util.Logger
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlin.math.absoluteValue

class AlbumDetailFragment : BasePageFragment() {

    /**
     * Set only in onCreate from the "args_album_item" argument, so the fragment must be created
     * through launch before setupViews reads it.
     */
    private lateinit var albumItem: AlbumItem
    /**
     * Bound to the view inflated in onCreateView, so it is only usable while a view exists, hence
     * the view null checks in the callbacks below.
     */
    private val binding by viewBinding(FragmentAlbumDetailBinding::bind)
    /**
     * Tracks which state the compact header was last animated to, so repeated offset callbacks do
     * not restart the same animation.
     */
    private var headerShown = false
    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null
    private val viewModel by viewModels<AlbumDetailViewModel>()
    /**
     * Hands the base class the same lazily created view model instance this fragment uses.
     */
    override fun createViewModel(): AlbumDetailViewModel = viewModel
    private var adapter: AlbumDetailAdapter? = null

    private fun setupViews() {
        bindAlbumDetails()

        // Created before any collector in onViewCreated runs, because those collectors silently
        // skip when the adapter is null.
        adapter = AlbumDetailAdapter(this)
        val rvAlbumDetails = binding.collectsRv
        rvAlbumDetails.addItemDecoration(
            SpaceItemDecoration(
                rvAlbumDetails.resources.getDimensionPixelSize(R.dimen.page_rv_normal_space)
            )
        )
        rvAlbumDetails.layoutManager = GridLayoutManager(
            rvAlbumDetails.context,
            rvAlbumDetails.resources.getInteger(R.integer.grid_col_count)
        )
        rvAlbumDetails.adapter = adapter
        rvAlbumDetails.setHasFixedSize(true)
        // With no item animator, item changes redraw in place without change animations.
        rvAlbumDetails.itemAnimator = null

        binding.swipeRefreshLayout.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        binding.networkFailLayout.retryButton.setOnClickListener {
            viewModel.refresh()
        }
        // Show the compact header once the app bar is mostly collapsed, hide it again when expanded
        binding.appbarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            binding.swipeRefreshLayout.isEnabled = verticalOffset >= 0
            // verticalOffset is 0 when fully expanded and goes negative while collapsing, so with
            // a totalScrollRange of 500 an offset of -450 gives 0.9 and shows the header, while
            // -300 gives 0.6 and hides it.
            val fraction = verticalOffset.absoluteValue.toFloat() / layout.totalScrollRange
            val needShowHead = fraction > 0.8f
            if (needShowHead) {
                if (headerShown) return@OnOffsetChangedListener
                headerShown = true
                // The show animation and its listener are loaded once and reused on later
                // collapses.
                if (showAnimation == null) {
                    showAnimation =
                        AnimationUtils.loadAnimation(layout.context, R.anim.show_from_top)
                    showAnimation?.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            // Making the header visible at the start lets it be seen while it
                            // slides in.
                            binding.hiddenHead.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animation) {

                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }

                    })
                }
                // Restarts the cached animation on the header view each time the threshold is
                // crossed upward.
                binding.hiddenHead.startAnimation(showAnimation)
            } else {
                if (!headerShown) return@OnOffsetChangedListener
                headerShown = false
                if (hideAnimation == null) {
                    hideAnimation =
                        AnimationUtils.loadAnimation(layout.context, R.anim.hide_from_bottom)
                }
                // This listener is reattached on every hide, and only the cached animation object
                // is reused.
                hideAnimation?.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // Hiding at the end rather than the start keeps the header visible while
                        // it slides out.
                        binding.hiddenHead.visibility = View.INVISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                })
                binding.hiddenHead.startAnimation(hideAnimation)
            }
        })
    }

    private fun bindAlbumDetails() {
        binding.finishNumTv.text = albumItem.getFinishCount().toString()
        binding.totalNumTv.text = albumItem.getSize().toString()
        binding.titleTv.text = albumItem.getTitle()
        binding.hiddenTitleTv.text = albumItem.getTitle()
        binding.descTv.text = albumItem.getSlogon()
        // Glide loads the cover at a fixed 640 by 274 size instead of the view's measured size.
        Glide.with(this@AlbumDetailFragment)
            .load(albumItem.getCover())
            .override(640, 274)
            .into(binding.headCover)
        binding.backIv.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun applyStatusBarInset() {
        // The insets apply only when the host activity implements PageDetailHost; otherwise the
        // layout keeps its original padding and margin.
        val host = activity as? PageDetailHost ?: return
        val inset = host.getInsetRect()
        // Adds the top inset to the layout's own padding, so it runs once per fresh view to avoid
        // stacking the inset twice.
        binding.hiddenHead.setPadding(
            binding.hiddenHead.paddingLeft,
            binding.hiddenHead.paddingTop + inset.top,
            binding.hiddenHead.paddingRight,
            binding.hiddenHead.paddingBottom
        )
        binding.backIv.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin += inset.top
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, albumItem stays uninitialized.
        arguments?.let {
            albumItem = it.getSerializable("args_album_item") as AlbumItem
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_album_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Retry a failed load when the network is available
        lifecycleScope.launch {
            // The block reruns every time the view reaches RESUMED, so coming back to the screen
            // after the network returns retries a failed refresh or append once. first() reads
            // only the current state and does not keep watching.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                val adapter = this@AlbumDetailFragment.adapter ?: return@repeatOnLifecycle
                val loadStateFlow =
                    adapter.loadStateFlow ?: return@repeatOnLifecycle
                val states = loadStateFlow.first()
                if (
                    (states.refresh is LoadState.Error
                            || states.append is LoadState.Error)
                    && AppInfoHelper.isNetworkConnected(context)
                ) {
                    this@AlbumDetailFragment.adapter?.retry()
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest cancels a pending submitData when a newer PagingData arrives, and
                // the refresh spinner is cleared only after submitData returns.
                viewModel.pagingData.collectLatest {
                    adapter?.submitData(it)
                    if (this@AlbumDetailFragment.view != null) {
                        binding.swipeRefreshLayout.isRefreshing = false
                    }
                }
            }
        }
        viewModel.downloadState.observe(viewLifecycleOwner) {
            // Recomputes the album's finish count on every download state change before showing
            // it.
            viewModel.updateFinishCount(albumItem)
            if (null != this@AlbumDetailFragment.view) {
                binding.finishNumTv.text = albumItem.getFinishCount().toString()
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Each load state change updates the loading and failure views.
                adapter?.loadStateFlow?.collectLatest(::updateLoadingStatus)
            }
        }
        viewModel.billingState.observe(viewLifecycleOwner) { isPremium ->
            if (isPremium != null) {
                // rewardUnlocked is inherited from BasePageFragment, and the adapter receives the
                // same value.
                rewardUnlocked = isPremium
                adapter?.unlocked = isPremium
            }
        }
        applyStatusBarInset()
        // Called last so the base class sees a fully bound view.
        onPageViewCreated()
    }

    override fun onDestroy() {
        super.onDestroy()
        onPageDestroyed()
    }

    private fun updateLoadingStatus(states: CombinedLoadStates) {
        if (null == view) return
        // The spinner shows only during a refresh while the list is still empty. If the adapter is
        // null, itemCount is null and not 0, so both views stay gone.
        binding.loadingView.visibility =
            if (states.refresh is LoadState.Loading
                && adapter?.itemCount == 0
            ) View.VISIBLE else View.GONE
        // This view shows for any non-loading refresh with an empty list, including an error or a
        // successful load that returned no items.
        binding.networkFailLayout.contentLayout.visibility =
            if (states.refresh !is LoadState.Loading
                && adapter?.itemCount == 0
            ) View.VISIBLE else View.GONE

    }

    companion object {
        val TAG = AlbumDetailFragment::class.java.simpleName
        fun launch(
            activity: FragmentActivity?,
            albumItem: AlbumItem,
            linkObj: LinkObj?,
            from: String?,
            anchorView: View? = null,
            sharedElementName: String? = null
        ) {
            // Skips the transaction when there is no activity or it is finishing or destroyed.
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return
            }
            // The album goes in under the same key that onCreate reads back.
            val bundle = Bundle().apply {
                putSerializable("args_link_obj", linkObj)
                putSerializable("args_album_item", albumItem)
                putString("args_from", from)
            }
            val fragment = AlbumDetailFragment().apply {
                arguments = bundle
            }
            try {
                activity.supportFragmentManager?.beginTransaction()?.apply {
                    // A shared element transition is added only when both the anchor view and its
                    // name are given.
                    if (anchorView != null && sharedElementName != null) {
                        addSharedElement(anchorView, sharedElementName)
                    }
                }?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    ?.replace(R.id.fragment_container, fragment)
                    ?.addToBackStack(null)
                    ?.commit()
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log(5, "AlbumDetailFragment", "go to collect page failed", e)
            }
        }
    }

}
