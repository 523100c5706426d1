/*
 * Shows a vertical list of albums of one type, which is read from the fragment arguments and
 * passed to the view model in onCreate. Once the view exists, it builds the adapter and refresh
 * controls, then observes the view model's album, refreshing and error LiveData. Every update
 * recomputes whether the loading view or the network-failure layout shows, from the current
 * LiveData values. A list that arrives before the first resume while the screen is on is held and
 * applied in onResume.
 */
package com.mitadex.book.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.adapter.AlbumsAdapter
import com.mitadex.book.databinding.FragmentAlbumsListBinding
import com.mitadex.book.model.AlbumItem
import com.mitadex.book.model.AlbumsData
import com.mitadex.book.model.LinkObj
import app.ui.AlbumsFragmentBase
import app.util2.AppUtils.Helpers as ActivityUtils
import app.util2.AppUtils.Helpers as AppInfoHelper
import com.mitadex.book.view.SpaceItemDecoration
import com.mitadex.book.viewmodel.AlbumsViewModel
import app.util2.viewBinding

class AlbumsFragment : AlbumsFragmentBase(), AlbumsAdapter.OnAlbumClickListener {

    companion object {
        val TAG: String = AlbumsFragment::class.java.simpleName
        fun newInstance(albumsType: String?) = AlbumsFragment().apply {
            arguments = Bundle().apply {
                putString("args_albums_type", albumsType)
            }
        }
    }

    /**
     * Bound to the view inflated in onCreateView, so it is only usable between onViewCreated and
     * onDestroyView.
     */
    private val binding: FragmentAlbumsListBinding by viewBinding(FragmentAlbumsListBinding::bind)

    private val viewModel: AlbumsViewModel by viewModels()

    private lateinit var albumsType: String
    private var adapter: AlbumsAdapter? = null

    private var isResumed = false
    /**
     * Holds a list that arrived before the first resume; onResume applies it and then clears it.
     */
    private var pendingAlbums: List<AlbumItem>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_albums_list, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance must be given a non-null type, since a null or missing argument makes the !!
        // throw here.
        albumsType = requireArguments().getString("args_albums_type")!!
        viewModel.setAlbumsType(albumsType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    private fun setupViews() {
        adapter = AlbumsAdapter(this, null, albumsType)
        binding.albumsRv.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val space = resources.getDimensionPixelSize(R.dimen.albums_rv_space)
            addItemDecoration(SpaceItemDecoration(space))
            adapter = this@AlbumsFragment.adapter
        }

        // Retry and swipe-to-refresh both just ask the view model to refresh.
        binding.networkFailLayout.retryButton.setOnClickListener { onRetryClick(it) }
        binding.swipeRefreshLayout.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        binding.swipeRefreshLayout.setOnRefreshListener { onRefresh() }
    }

    private fun onRetryClick(view: View?) {
        viewModel.refresh()
    }

    private fun onRefresh() {
        viewModel.refresh()
    }

    private fun observeViewModel() {
        // Observers are tied to the view lifecycle and stop in onDestroyView; a null LiveData gets
        // no observer.
        viewModel.albumListLiveData?.observe(viewLifecycleOwner) { albumsData ->
            handleAlbumsData(albumsData)
        }

        viewModel.isRefreshingLiveData?.observe(viewLifecycleOwner) { isRefreshing ->
            handleRefreshing(isRefreshing)
        }

        viewModel.errorMessageLiveData?.observe(viewLifecycleOwner) { error ->
            handleError(error)
        }
    }

    private fun handleAlbumsData(albumsData: AlbumsData?) {
        updateEmptyState()
        albumsData ?: return
        // Progress is synced for every delivered list, including lists that are held back.
        viewModel.syncAlbumPagesProgress(albumsData.getData())

        // Hold the list until the fragment is resumed
        if (!isResumed && ActivityUtils.isScreenOn(context)) {
            // Held only when not yet resumed and the screen is on; with the screen off, the
            // adapter gets the list at once.
            pendingAlbums = albumsData.getData()
        } else {
            adapter?.updateAlbums(albumsData.getData())
        }
    }

    private var isRefreshing = false
    private var isEmptyState = false
    /**
     * Reads the LiveData's current values, not the delivered argument, so every handler gives the
     * same result for the same state.
     */
    private fun updateEmptyState() {
        isRefreshing = viewModel.isRefreshingLiveData?.value ?: false
        isEmptyState = viewModel.albumListLiveData?.value?.getData().isNullOrEmpty()

        // An empty or absent list with no network shows the failure layout, and with a network
        // shows loading; a non-empty list hides both.
        if (isEmptyState) {
            val hasNetwork = AppInfoHelper.isNetworkConnected(context)
            if (!hasNetwork) {
                binding.loadingView.visibility = View.GONE
                binding.networkFailLayout.contentLayout.visibility = View.VISIBLE
            } else {
                binding.loadingView.visibility = View.VISIBLE
                binding.networkFailLayout.contentLayout.visibility = View.GONE
            }
        } else {
            binding.networkFailLayout.contentLayout.visibility = View.GONE
            binding.loadingView.visibility = View.GONE
        }
    }

    private fun handleRefreshing(isRefreshing: Boolean) {
        "onViewCreated: getIsRefreshing:$isRefreshing"
        binding.swipeRefreshLayout.isRefreshing = isRefreshing
        updateEmptyState()
    }

    private fun handleError(error: String?) {
        updateEmptyState()
        "onChanged: error=$error"
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume after the view was created applies the held list.
        if (!isResumed) pendingAlbums?.also {
            adapter?.updateAlbums(it)
            pendingAlbums = null
        }
        isResumed = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset only here, not on pause, so a recreated view holds its first list until its next
        // resume.
        isResumed = false
    }

    override fun onAlbumClicked(albumItem: AlbumItem, shareElement: View, position: Int) {
        val entry = LinkObj(albumsType, albumItem.getId())
        // For type "daily" and tag "new", the key is "daily_new".
        val key = "${albumsType}_${albumItem.getTag()}"
        AlbumDetailFragment.launch(
            activity, albumItem, entry, key,
            shareElement, shareElement.transitionName
        )
    }
}
