/*
 * Shows a vertical list of albums of one type, taken from the fragment arguments, and opens an
 * album's detail page when one is tapped. onCreate fixes albumsType. onViewCreated builds the
 * adapter, list, retry button and pull-to-refresh, and observes the view model's albums, loading
 * and error LiveData for the view's lifetime. Items held in pendingItems reach the adapter on the
 * first resume after the view is created.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.book.list.AlbumAdapter
import app.databinding.AlbumsListBinding
import app.ui.helpers.SpacingItemDecoration
import app.ui.helpers.getHostCallback
import app.util2.AppUtils
import com.google.android.gms.internal.play_billing.b4_2
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.model.AlbumItem
import com.mitadex.book.model.LinkObj
import com.mitadex.book.viewmodel.AlbumsViewModel

class AlbumsFragment : AlbumsFragmentBase(), AlbumAdapter.OnAlbumClickListener {

    val binding by b4_2.b(this, AlbumsListBinding::bind)
    /**
     * Set once in onCreate from the args_albums_type argument and used to build the LinkObj and
     * origin string for each opened album.
     */
    lateinit var albumsType: String
    val viewModel: AlbumsViewModel by viewModels()
    var adapter: AlbumAdapter? = null
    /**
     * True once onResume has run for the current view; onDestroyView clears it so the next view
     * applies its pending items again.
     */
    var resumed = false
    var pendingItems: List<AlbumItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the argument is absent, so the arguments must carry it, as create()
        // supplies.
        requireArguments().getString("args_albums_type")!!.also { albumsType = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_albums_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        if (!resumed) {
            // Pending items replace the adapter's whole list, hence the full notifyDataSetChanged;
            // they are cleared even when no adapter exists yet.
            pendingItems?.let {
                adapter?.let { a -> a.albums = it; a.notifyDataSetChanged() }
                pendingItems = null
            }
        }
        resumed = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = AlbumAdapter().apply {
            host = this@AlbumsFragment
            albums = null
        }
        this.adapter = adapter

        binding.albumsRv.layoutManager = LinearLayoutManager(binding.albumsRv.context)
        val spacing = binding.albumsRv.resources.getDimensionPixelSize(R.dimen.albums_rv_space)
        binding.albumsRv.addItemDecoration(SpacingItemDecoration(spacing))
        binding.albumsRv.adapter = adapter

        binding.networkFail.retryButton.setOnClickListener(AlbumsButtonListener(owner = this))

        binding.swipeRefresh.apply {
            setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
            )
            setOnRefreshListener(com.applovin.impl.sdk.ad.i_2(this@AlbumsFragment))
        }

        // Bound to viewLifecycleOwner, so these observers detach in onDestroyView and re-register
        // with each new view; the loading and error streams are nullable and are then not
        // observed.
        viewModel.albumsList.albumsLiveData.observe(viewLifecycleOwner) {
            de.a_2(this, 2)(it)
        }
        viewModel.albumsList.loadingLiveData?.observe(viewLifecycleOwner) {
            SwitchCallback(fragment = this, method = 0).invoke(it)
        }
        viewModel.albumsList.errorLiveData?.observe(viewLifecycleOwner) {
            ViewStateCallback(fragment = this, method = 0).invoke(it)
        }
    }

    override fun onAlbumClick(item: AlbumItem, view: View) {
        val linkObj = LinkObj(albumsType, item.id)
        val from = androidx.recyclerview.widget.h_2.b(albumsType, "_", item.tag)
        val host = this.getHostCallback()
        // If getHostCallback returns null the tap does nothing; otherwise the detail page gets
        // link, item and origin as arguments and the current page is not saved.
        host?.loadPage(
            page = AlbumDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("args_link_obj", linkObj)
                    putSerializable("args_album_item", item.copy())
                    putString("args_from", from)
                }
            },
            startColor = emptyList(),
            saveCurrent = false
        )
    }

    fun updateEmptyState() {
        val loading = viewModel.albumsList.loadingLiveData?.value
        // empty is true when the loading LiveData or its value is null; otherwise it reflects
        // whether the current album data is null or empty.
        val empty = viewModel.albumsList.loadingLiveData?.value?.let {
            viewModel.albumsList.albumsLiveData.value?.data.isNullOrEmpty()
        } ?: true
        // With data both overlays hide; with none, offline shows the network-failure view and
        // online shows the loading view.
        if (!empty) {
            binding.networkFail.root.visibility = View.GONE
            binding.loadingView.visibility = View.GONE
        } else if (!AppUtils.Helpers.isNetworkConnected(context)) {
            binding.loadingView.visibility = View.GONE
            binding.networkFail.root.visibility = View.VISIBLE
        } else {
            binding.loadingView.visibility = View.VISIBLE
            binding.networkFail.root.visibility = View.GONE
        }
    }

    companion object {
        fun create(cat: String) = AlbumsFragment().apply {
            arguments = androidx.core.os.bundleOf("args_albums_type" to cat)
        }
    }
}
