/*
 * Hosts the my-works screen as a tabbed pager under a collapsing app bar, with each tab's page
 * supplied by BookTabsAdapter through the child fragment manager. The view binding is built from
 * the inflated layout and fails fast, naming the first absent view. The adapter exists only
 * between onViewCreated and onDestroyView. Ad readiness is delegated to whichever tab fragment is
 * current.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.internal.play_billing.b4_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import app.ads.AdManager
import app.appbar.TitleScrollEffect
import app.book.list.BookTabsAdapter
import app.databinding.FragmentMyworksCategoryBinding
import app.viewbinding.ViewFinder
import com.mitadex.art.puzzle.color.by.number.R

class MyWorksCategoryFragment : BaseColoringFragment(), AdManager.ReadyCallback {

    // Binds the layout by looking up each required child view; the first missing one is reported
    private val binding by b4_2.b(this) { view: View ->
        val root = view as CoordinatorLayout
        // missingId is advanced before each lookup, so a null result reports the view being looked
        // up; for example, an absent pager leaves myworks_pager as the id in the exception.
        var missingId = R.id.myworks_appbar
        if (ViewFinder.findById(R.id.myworks_appbar, view) as AppBarLayout? != null) {
            missingId = R.id.myworks_pager
            val pager = ViewFinder.findById(R.id.myworks_pager, view) as ViewPager?
            if (pager != null) {
                missingId = R.id.myworks_tabs
                val tabs = ViewFinder.findById(R.id.myworks_tabs, view) as TabLayout?
                if (tabs != null) {
                    missingId = R.id.title_container
                    val titleContainer = ViewFinder.findById(R.id.title_container, view) as CollapsingToolbarLayout?
                    if (titleContainer != null) {
                        return@b FragmentMyworksCategoryBinding(root, pager, tabs, titleContainer)
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
    private var adapter: BookTabsAdapter? = null
    override val isReady: Boolean
        get() {
            // Reads false when the view has been destroyed (adapter is null) or when the current
            // page does not implement ReadyCallback.
            return (adapter?.currentFragment as? AdManager.ReadyCallback)?.isReady ?: false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.setTitle(R.string.my_works)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_myworks_category, container, false)
    }

    override fun onDestroyView() {
        // Cleared before super so no adapter outlives the view; isReady reads false from this
        // point on.
        adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        colorService.eventLogger.logEvent("enter_myworks_page")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding.titleContainer.layoutParams as AppBarLayout.LayoutParams).apply {
            // Only the scroll flag is set, so the title container scrolls away with the content
            // while TitleScrollEffect is applied to it.
            scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
            scrollEffect = TitleScrollEffect()
        }

        adapter = BookTabsAdapter(requireContext(), childFragmentManager)
        // With state saving off, the pager does not restore its previous page when the view is
        // recreated.
        binding.pager.isSaveEnabled = false
        binding.pager.adapter = adapter
        binding.tabs.setupWithViewPager(binding.pager)

        setupWindowInsetsListener(binding.root)
    }
}
