/*
 * Shows one album's detail screen: header text from the AlbumItem passed in the arguments, a
 * Glide-loaded cover, and a paged grid of the album's collections. The companion launch packs the
 * album into a Bundle and swaps this fragment into the navigation container, and onCreate reads
 * that album back, so the fragment must be created with those arguments. onViewCreated builds the
 * adapter and binds the views. While the view is at least STARTED, it feeds the view model's
 * paging flow into the adapter and turns the adapter's load states into the loading and retry
 * views. Window safe insets pad the header, back button and list, and onDestroyView releases the
 * adapter and retry view.
 */
package app.ui

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import app.book.list.CollectAdapter
import app.main.ui.PageActionCallback
import app.util.Logger
import com.bumptech.glide.Glide
import com.google.android.gms.internal.play_billing.b4_2
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.model.AlbumItem
import com.mitadex.book.model.LinkObj
import com.mitadex.book.viewmodel.AlbumDetailViewModel
import com.mitadex.book.viewmodel.BaseColorViewModel
import com.mitadex.book.viewmodel.PageViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

//专辑详情
class AlbumDetailFragment : BasePageFragment() {
    /**
     * BindAlbumDetail supplies the mapping from the root view to FragmentAlbumDetailBinding that
     * is handed to b4_2.b.
     */
    val binding by b4_2.b(this, BindAlbumDetail)

    /**
     * One fragment-scoped AlbumDetailViewModel fills both the color and page view model roles
     * returned below.
     */
    private val viewModel by viewModels<AlbumDetailViewModel>()

    override fun getViewModel(): BaseColorViewModel {
        return viewModel
    }

    override fun getPageViewModel(): PageViewModel {
        return viewModel
    }

    /**
     * Assigned in onCreate from the arguments; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var albumItem: AlbumItem

    /**
     * The network-failure layout, inflated the first time an error has to be shown and dropped in
     * onDestroyView.
     */
    private var retryView: View? = null

    private var hasLoaded: Boolean = false

    /**
     * Created anew in each onViewCreated, so it belongs to the current view only.
     */
    private lateinit var pagerListAdapter: CollectAdapter

    /**
     * Deferred because resources needs the fragment attached; the dimension is looked up on first
     * read only.
     */
    private val lazyTopInsets = lazy {
        resources.getDimensionPixelSize(R.dimen.toolbar_height)
    }
    private val lazyBottomInsets = lazy {
        resources.getDimensionPixelSize(R.dimen.main_nav_container_height)
    }

    /**
     * The top inset pads the hidden header and pushes the back button down, and the bottom inset
     * pads the list; the other sides keep their values.
     */
    override fun applySafeInsets(rootView: View?, windowInsets: v0.c1_2?, safeInsets: Rect) {
        if (rootView == null) {
            return
        }

        with(binding.hiddenHead) {
            setPadding(paddingLeft, safeInsets.top, paddingRight, paddingBottom)
        }

        with(binding.backIv) {
            // The cast assumes the parent gives the button margin params, and setLayoutParams
            // re-applies them so the new margin triggers a layout pass.
            val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = safeInsets.top
            setLayoutParams(layoutParams)
        }

        with(activity) {
            this as? PageActionCallback
        }?.run {
        }

        with(binding.collectsRv) {
            setPadding(paddingLeft, paddingTop, paddingRight, safeInsets.bottom)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 and up use the typed lookup, older versions the deprecated untyped one; if the
        // album is missing, either the !! or the cast throws.
        albumItem = if (Build.VERSION.SDK_INT >= 33) {
            requireArguments().getSerializable("args_album_item", AlbumItem::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getSerializable("args_album_item") as AlbumItem
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_album_detail, container, false)
    }

    override fun onDestroyView() {
        // Stops any running header animation, detaches the adapter from the dying RecyclerView,
        // and forgets the retry view so the next view inflates its own.
        binding.hiddenHead.clearAnimation()
        binding.collectsRv.adapter = null
        retryView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts from the current billing value, and from false when the state or its value is
        // null.
        pagerListAdapter = CollectAdapter(this, viewModel.getBillingState()?.value ?: false)

        with(binding) {
            // Counts are shown as plain numbers, e.g. finishCount 3 and size 12 display as "3" and
            // "12".
            finishNumTv.text = albumItem.finishCount.toString()
            totalNumTv.text = albumItem.size.toString()
            titleTv.text = albumItem.title
            hiddenTitleTv.text = albumItem.title
            descTv.text = albumItem.slogon
        }

        with(binding.headCover) {
            // The image is decoded at a fixed 640 by 274 pixels, whatever the view's size.
            Glide.with(this@AlbumDetailFragment)
                .load(albumItem.cover)
                .override(640, 274)
                .into(this)
        }

        with(binding.backIv) {
            setOnClickListener {
                // Pops the entry that launch put on the back stack.
                parentFragmentManager.popBackStack()
            }
        }

        with(binding.collectsRv) {
            // The column count comes from resources, so it can differ per device configuration.
            val gridCount = resources.getInteger(R.integer.grid_col_count)
            layoutManager = GridLayoutManager(context, gridCount)
            adapter = pagerListAdapter
            setHasFixedSize(true)
            // No item animator, so paging updates redraw items without change animations.
            itemAnimator = null
        }

        with(binding.swipeRefreshLayout) {
            setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light)
            setOnRefreshListener {
            }
        }

        with(binding.appbarLayout) {
            addOnOffsetChangedListener(AppBarOffsetListener(this@AlbumDetailFragment))
        }

        setupWindowInsetsListener(binding.root)

        lifecycleScope.launch {
            // Tied to the view lifecycle: both collectors are cancelled when the view drops below
            // STARTED, relaunched when it returns, and ended when the view is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // collectLatest cancels the previous submitData once a newer PagingData
                    // arrives; the refresh spinner is stopped only while a view exists.
                    viewModel.pagingFlow
                        .collectLatest {
                            this@AlbumDetailFragment.view?.run {
                                binding.swipeRefreshLayout.isRefreshing = false
                            }
                            pagerListAdapter.submitData(it)

                        }
                }

                launch {
                    pagerListAdapter.loadStateFlow
                        .collectLatest {
                            with(binding) {
                                // Loading and error states show only on an empty list: a failed
                                // refresh with 0 items shows the error, but with 20 items already
                                // shown it does not.
                                val showError = it.refresh is LoadState.Error && pagerListAdapter.itemCount == 0//加载出错
                                val showLoading = it.refresh is LoadState.Loading && pagerListAdapter.itemCount == 0//加载中

                                loadingView.visibility = if (showLoading) View.VISIBLE else View.GONE

                                if (showError) {
                                    // The stub is inflated once, since a ViewStub cannot be
                                    // inflated twice; later errors only make the same view visible
                                    // again.
                                    if (retryView == null) {
                                        retryView = networkFailStub.inflate()
                                        retryView?.findViewById<View?>(R.id.retry_btn)?.let { btn ->
                                            btn.setOnClickListener(object : View.OnClickListener {
                                                override fun onClick(v: View) {
                                                    // Re-runs the loads that failed.
                                                    pagerListAdapter.retry()
                                                }
                                            })
                                        }
                                    }
                                    retryView?.visibility = View.VISIBLE
                                } else {
                                    retryView?.visibility = View.GONE
                                }
                            }
                        }
                }
            }
        }

        viewModel.getDownloadState().observe(viewLifecycleOwner) { downloadProgress ->
        }

        viewModel.getBillingState()?.observe(viewLifecycleOwner) { hasValidLibrary ->
        }
    }

    companion object {
        fun launch(fragmentActivity: FragmentActivity?, albumItem: AlbumItem, obj: LinkObj?, from: String?) {
            // Returns silently when the activity is null, finishing or destroyed.
            if (fragmentActivity != null && !fragmentActivity.isFinishing && !fragmentActivity.isDestroyed) {
                // Only args_album_item is read back in this class.
                val args = Bundle().apply {
                    putSerializable("args_link_obj", obj)
                    putSerializable("args_album_item", albumItem)
                    putString("args_from", from)
                }

                val fragment = AlbumDetailFragment()
                fragment.arguments = args

                try {
                    // Replaces the container content and adds the change to the back stack so back
                    // returns to the previous screen; a failed commit, such as one after the state
                    // was saved, is logged instead of crashing.
                    fragmentActivity.supportFragmentManager?.commit {
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        replace(R.id.nav_fragment_container, fragment)
                        addToBackStack(null)
                    }
                } catch (e: Exception) {
                    Logger.e("AlbumDetailFragment", "go to collect page failed", e)
                }
            }
        }
    }
}
