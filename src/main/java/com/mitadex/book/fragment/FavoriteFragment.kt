/*
 * Shows the favorite pages in a grid and switches to an empty view when the list is null or empty.
 * newInstance packs fixed arguments into a Bundle, and the same FavoriteViewModel is handed to the
 * base class as its PageViewModel. onViewCreated builds the adapter and RecyclerView before it
 * registers the observers. Three LiveData streams then drive the screen: the whole list, a single
 * changed page id, and a premium flag that updates rewardUnlocked and the adapter.
 */
package com.mitadex.book.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.adapter.FavoriteListAdapter
import com.mitadex.book.databinding.FragmentMyFavoritesBinding
import com.mitadex.book.model.LinkObj
import com.mitadex.book.view.SpaceItemDecoration
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.viewmodel.FavoriteViewModel
import com.mitadex.book.viewmodel.PageViewModel
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator as ScrollDecorator
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter as RecyclerViewDecorAdapter
import app.util2.RecyclerFlingSetup
import app.util2.viewBinding

class FavoriteFragment : BasePageFragment() {

    companion object {
        /**
         * Both arguments carry the fixed value "favorite", one wrapped in a LinkObj and one as a
         * plain string.
         */
        fun newInstance(): FavoriteFragment {
            val bundle = Bundle()
            bundle.putSerializable("args_link_obj", LinkObj("favorite", "favorite"))
            bundle.putString("args_from", "favorite")
            val fragment = FavoriteFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The base class gets the same lazily created FavoriteViewModel instance that this fragment
     * observes.
     */
    override fun createViewModel(): PageViewModel = viewModel

    /**
     * Binds the view inflated in onCreateView rather than inflating a layout of its own.
     */
    val binding by viewBinding(FragmentMyFavoritesBinding::bind)

    val viewModel: FavoriteViewModel by viewModels()

    /**
     * Stays null until setupRecyclerView runs. Every update method uses ?. on it, so updates that
     * arrive earlier are dropped.
     */
    private var adapter: FavoriteListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.setTitle(R.string.favorite)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_my_favorites, container, false
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before observeLiveData so that the adapter exists when the first values are
        // delivered.
        setupRecyclerView()
        observeLiveData()
        setupEmptyHook()
        val activity = requireContext()
        val rv = binding.favoriteRv
        RecyclerFlingSetup.configureFling(activity, rv)
    }

    private fun setupEmptyHook() {
        // Nothing to set up for the empty state
    }

    private fun observeLiveData() {
        // The list and premium streams are nullable. When either is null, no observer is
        // registered for it.
        viewModel.favoriteListLiveData?.observe(viewLifecycleOwner, ::updateFavoriteList)
        viewModel.itemUpdateLiveData.observe(viewLifecycleOwner, ::updateItem)
        viewModel.isPremiumLiveData?.observe(viewLifecycleOwner, ::updatePremium)
    }

    private fun updateFavoriteList(list: ArrayList<RemotePageItem>?) {
        // A null list and an empty list both lead to the empty view. A list of 3 items shows the
        // grid and submits all 3.
        if (list.isNullOrEmpty()) {
            showEmptyState()
        } else {
            showList()
            adapter?.submitPages(list, "favorite")
        }
    }

    private fun updateItem(pid: String?) {
        // A null page id is ignored.
        pid?.let { adapter?.refreshPageItem(it) }
    }

    private fun updatePremium(premium: Boolean?) {
        premium?.let {
            // The flag is stored in the inherited rewardUnlocked field before the adapter is told
            // to update.
            rewardUnlocked = it
            adapter?.updateUnlocked(it)
        }
    }

    private fun setupRecyclerView() {
        binding.emptyTipTv.setText(getText(R.string.favorites_empty))
        adapter = FavoriteListAdapter(this, lifecycleScope)
        binding.favoriteRv.apply {
            addItemDecoration(
                SpaceItemDecoration(
                    resources.getDimensionPixelSize(R.dimen.page_rv_normal_space)
                )
            )
            // The qualified name is needed because inside apply a bare adapter would refer to the
            // RecyclerView's own adapter property.
            adapter = this@FavoriteFragment.adapter
            layoutManager = androidx.recyclerview.widget.GridLayoutManager(
                context,
                resources.getInteger(R.integer.grid_col_count)
            )
            setHasFixedSize(true)
            // With no item animator, refreshPageItem and submitPages redraw cells without change
            // animations.
            itemAnimator = null
        }
        // Created only for its effect on the list
        ScrollDecorator(RecyclerViewDecorAdapter(binding.favoriteRv), 1.8f,1f,-1f)
    }

    /**
     * showEmptyState and showList always set the two views to opposite visibility, so only one of
     * them is shown.
     */
    fun showEmptyState() {
        binding.emptyView.isVisible = true
        binding.favoriteRv.isVisible = false
    }

    fun showList() {
        binding.emptyView.isVisible = false
        binding.favoriteRv.isVisible = true
    }

}
