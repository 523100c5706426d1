/*
 * Shows a grid of the user's works of one type, taken from the "works_type" argument, with a count
 * label and an empty-view stub bound from the layout. onViewCreated builds the grid and submits
 * each list emitted by loadWorks. It also observes updatedWorkId on the activity-scoped view
 * model, so that MyWorksFragmentObserver redraws a single changed work. The bottom safe-area inset
 * becomes the list's bottom padding, and the adapter is dropped in onDestroyView.
 */
package app.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.play_billing.b4_2
import com.mitadex.book.viewmodel.BaseColorViewModel
import com.mitadex.book.viewmodel.MyWorksViewModel
import app.book.list.MyWorksAdapter
import app.databinding.FragmentMyWorksBinding
import app.main.ui.PageActionCallback
import app.main.ui.SafeInsetsListener
import app.util2.RecyclerFlingSetup
import app.view.WindowInsetsState
import app.viewbinding.ViewFinder
import com.mitadex.art.puzzle.color.by.number.R

class MyWorksFragment : MyWorksFragmentBase(), SafeInsetsListener {

    // Binds the layout by looking up each required child view; the first missing one is reported
    private val binding by b4_2.b(this) { view: View ->
        var missingId = R.id.empty_view_stub
        // The root is cast only after the stub is found, and missingId names whichever lookup is
        // in progress when one returns null.
        val emptyViewStub = ViewFinder.findById(R.id.empty_view_stub, view) as ViewStub?
        if (emptyViewStub != null) {
            val root = view as ConstraintLayout
            missingId = R.id.works_count_tv
            val worksCountText = ViewFinder.findById(R.id.works_count_tv, view) as TextView?
            if (worksCountText != null) {
                missingId = R.id.works_rv
                val worksRecycler = ViewFinder.findById(R.id.works_rv, view) as RecyclerView?
                if (worksRecycler != null) {
                    return@b FragmentMyWorksBinding(root, emptyViewStub, worksCountText, worksRecycler)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
    private val viewModel by viewModels<MyWorksViewModel>()
    var worksAdapter: MyWorksAdapter? = null
    private var emptyView: View? = null
    private var worksType: String = "unfinished"

    override fun getViewModel(): BaseColorViewModel {
        return viewModel
    }

    override fun scrollToTop() {
        binding.worksRecycler.run {
            // The threshold of 10 is checked against N0(), and the posted task runs on the list's
            // message queue after this call returns.
            if ((layoutManager as GridLayoutManager).N0() > 10) {
                h0(10)
            }
            post(androidx.appcompat.app.g_2(this, 19))
        }
    }

    override fun applySafeInsets(view: View?, bars: WindowInsetsState?, safeInsets: Rect) {
        this.activity.let { activity ->
            activity as? PageActionCallback
            // 只拿底部安全区，供 RecyclerView paddingBottom 用
            val bottomInset = safeInsets.bottom

            // The bottom padding is replaced rather than added to, so repeated inset dispatches do
            // not accumulate; for example, a 48 px inset always gives paddingBottom 48.
            binding.worksRecycler.apply {
                // 不改动 paddingTop
                setPadding(paddingLeft, paddingTop, paddingRight, bottomInset)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            worksType = args.getString("works_type", "unfinished")
        }
        activity?.setTitle(R.string.my_works)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my_works, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        worksAdapter = MyWorksAdapter(this)
        binding.worksRecycler.run {
            // The column count comes from a resource integer, so it can differ per resource
            // qualifier such as screen width.
            layoutManager = GridLayoutManager(
                context,
                resources.getInteger(R.integer.grid_col_count)
            )
            adapter = worksAdapter
            // With fixed size and no item animator, a notifyItemChanged call redraws the row in
            // place without a change animation.
            setHasFixedSize(true)
            itemAnimator = null
            isNestedScrollingEnabled = true
            overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
        }

        RecyclerFlingSetup.configureFling(
            requireContext(),
            binding.worksRecycler
        )

        // Delivery is tied to viewLifecycleOwner, which matches the adapter's lifetime, and each
        // emission replaces the whole list through submitList.
        viewModel.loadWorks(worksType)
            .observe(viewLifecycleOwner) {
                worksAdapter?.submitList(it)
            }

        // Kind 0 selects the MyWorksFragment branch of the shared observer, which redraws only the
        // row with the emitted work id.
        colorActivityViewModelX
            .updatedWorkId
            .observe(
                viewLifecycleOwner,
                MyWorksFragmentObserver(this, 0)
            )
    }

    override fun onDestroyView() {
        // Nulled before super; the observer reads worksAdapter with a null check, so it skips any
        // update that arrives afterwards.
        worksAdapter = null
        super.onDestroyView()
    }

    companion object
}
