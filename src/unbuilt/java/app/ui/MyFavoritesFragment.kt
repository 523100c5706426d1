/*
 * Shows the user's favorite pages in a grid backed by `FavoriteViewModel`, which also serves as
 * the base fragment's color and page view models. `onViewCreated` builds the adapter and the
 * RecyclerView, then ties LiveData to them. Page lists are submitted to the adapter, sync and
 * remote-flag events rebind every item, and an empty flag toggles a lazily inflated placeholder.
 * `BindingFactory.bind` checks that the layout has the required children. Because the adapter,
 * RecyclerView and empty view belong to one view instance, `onDestroyView` clears them so the next
 * view starts fresh.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.book.list.RemotePageAdapter
import app.ui.helpers.SpacingItemDecoration
import app.util2.RecyclerFlingSetup
import com.google.android.gms.internal.play_billing.b4_2
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.databinding.FragmentMyFavoritesBinding
import com.mitadex.book.viewmodel.BaseColorViewModel
import com.mitadex.book.viewmodel.FavoriteViewModel
import com.mitadex.book.viewmodel.PageViewModel

class MyFavoritesFragment : BasePageFragment() {

    /**
     * Both overrides return the same `favoriteViewModel` instance, so base-class logic using
     * either one acts on favorites.
     */
    override val viewModel: BaseColorViewModel get() = favoriteViewModel

    override val pageViewModel: PageViewModel get() = favoriteViewModel

    val binding: FragmentMyFavoritesBinding by b4_2.b(this, MyFavoritesFragment.BindingFactory::bind)

    val favoriteViewModel: FavoriteViewModel by viewModels()

    /**
     * These three hold views or view-bound objects, which are valid only between `onViewCreated`
     * and `onDestroyView`.
     */
    private var adapter: RemotePageAdapter? = null

    private var recyclerView: RecyclerView? = null

    private var emptyView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.setTitle(R.string.favorite)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_favorites, container, false)
    }

    override fun onDestroyView() {
        // Detaching the adapter first stops the RecyclerView from referencing it after the fields
        // are cleared.
        recyclerView?.adapter = null
        recyclerView = null
        adapter = null
        emptyView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When `remoteEnabled` is null or has no value yet, the adapter is built with false.
        adapter = RemotePageAdapter(this@MyFavoritesFragment,
            favoriteViewModel.remoteEnabled?.value ?: false)
        binding.favoriteRv.apply {
            this@MyFavoritesFragment.recyclerView = this
            val spacing = resources.getDimensionPixelSize(R.dimen.page_rv_normal_space)
            addItemDecoration(SpacingItemDecoration(spacing))
            this.adapter = this@MyFavoritesFragment.adapter
            val columnCount = resources.getInteger(R.integer.grid_col_count)
            layoutManager = GridLayoutManager(context, columnCount)
            setHasFixedSize(true)
            // With no item animator, the full rebinds from `notifyDataSetChanged` below redraw
            // without change animations.
            itemAnimator = null
        }
        RecyclerFlingSetup.configureFling(requireContext(), binding.favoriteRv)
        // Each sync update event rebinds every visible item, not just the changed ones.
        viewHolderPageViewModel().syncState.updateEvent.observe(viewLifecycleOwner) {
            adapter?.notifyDataSetChanged()
        }
        favoriteViewModel.showEmpty.observe(viewLifecycleOwner) { show ->
            // The empty view is inflated from its stub the first time it is needed
            if (show == true && emptyView == null) {
                emptyView = binding.emptyViewStub.inflate()
            }
            emptyView?.visibility = if (show == true) View.VISIBLE else View.GONE
        }
        favoriteViewModel.pages.observe(viewLifecycleOwner) { data ->
            this.adapter?.submitData(data)
            // Each new list scrolls back to the first item.
            recyclerView?.smoothScrollToPosition(0)
        }
        // The adapter keeps the flag it was given at construction, so later flag changes only
        // trigger a rebind.
        favoriteViewModel.remoteEnabled?.observe(viewLifecycleOwner) {
            adapter?.notifyDataSetChanged()
        }
    }

    companion object BindingFactory {
        // Binds the inflated layout, failing when a required child view is missing
        fun bind(view: View): FragmentMyFavoritesBinding {
            // The stub is checked before the RecyclerView, so a layout missing both reports the
            // stub. A root that is not a ConstraintLayout fails the cast with ClassCastException.
            val emptyStub = r2.b_2.a<ViewStub>(R.id.empty_view_stub, view)
            if (emptyStub == null) {
                val resourceName = view.resources.getResourceName(R.id.empty_view_stub)
                throw NullPointerException("Missing required view with ID: $resourceName")
            } else {
                val recyclerView = r2.b_2.a<RecyclerView>(R.id.favorite_rv, view)
                if (recyclerView == null) {
                    val resourceName = view.resources.getResourceName(R.id.favorite_rv)
                    throw NullPointerException("Missing required view with ID: $resourceName")
                } else {
                    return FragmentMyFavoritesBinding(
                        view as ConstraintLayout,
                        emptyStub,
                        recyclerView
                    )
                }
            }
        }
    }
}
