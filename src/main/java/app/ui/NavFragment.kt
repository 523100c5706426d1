/*
 * Hosts four tab fragments in a child container, switched by a bottom navigation bar. navigateTo
 * finds a tab by its class-name tag, or creates one. It hides the current tab and caps it at
 * STARTED, then shows or adds the target capped at RESUMED, and records it as activeFragment. The
 * active tab's tag is saved in onSaveInstanceState and read back in onCreate and onViewCreated, so
 * the same tab returns after recreation. isReady answers from the active tab or from any visible
 * child.
 */
package app.ui

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import app.databinding.FragmentNavBinding
import app.ads.AdManager.ReadyCallback
import app.main.ui.Refreshable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.fragment.CategoryHomeFragment
import com.mitadex.book.fragment.DailyFragment
import com.mitadex.book.fragment.MyWorksCategoryFragment
import com.mitadex.book.fragment.SettingFragment
import com.mitadex.book.viewmodel.NavViewModel

class NavFragment : NavFragmentBase(), ReadyCallback, Refreshable {

    /**
     * Scoped to this fragment; navigateTo notifies it when Daily is chosen, and onViewCreated
     * observes its data source's error LiveData.
     */
    val viewModel by viewModels<NavViewModel>()

    /**
     * Set only between onCreateView and onDestroyView; callers go through binding?.let, so calls
     * outside that window do nothing.
     */
    private var binding: FragmentNavBinding? = null
    /**
     * The tab currently shown; read by isReady, onSaveInstanceState and pushMessageCoroutine.
     */
    var activeFragment: Fragment? = null
    /**
     * Tag restored in onCreate; onSaveInstanceState falls back to it while no tab is active yet.
     */
    private var currentFragmentTag: String? = null
    private var lastActionTime: Long = 0

    /**
     * One transaction caps every non-visible child at CREATED, dropping hidden tabs out of
     * STARTED; commitAllowingStateLoss lets this run even after state is saved, at the price that
     * the change may not survive restore.
     */
    override fun refresh() {
        val transaction = childFragmentManager.beginTransaction()
        // Tabs that are not shown are moved back to CREATED
        childFragmentManager.fragments.forEach { f ->
            if (!f.isVisible) {
                f.tag
                transaction.setMaxLifecycle(f, Lifecycle.State.CREATED)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Children that do not implement ReadyCallback count as not ready; with no children this
     * returns false.
     */
    override fun isReady(): Boolean {
        val isActiveReady = (activeFragment as? ReadyCallback)?.isReady() == true
        if (isActiveReady) return true
        return childFragmentManager.fragments.any { 
            it is ReadyCallback && it.isVisible && it.isReady() 
        }
    }

    fun navigateTo(@IdRes menuItemId: Int) {
        // Committing after state is saved would throw IllegalStateException, so the selection is
        // dropped instead.
        if (childFragmentManager.isStateSaved) return

        // The tag used for lookup is the same class name used on add, so selecting a tab again
        // reuses its instance instead of stacking duplicates; an unknown id throws.
        val targetFragment = when (menuItemId) {
            R.id.navigation_library_host ->
                childFragmentManager.findFragmentByTag(CategoryHomeFragment::class.java.name)
                    ?: CategoryHomeFragment()

            R.id.navigation_my_works_host ->
                childFragmentManager.findFragmentByTag(MyWorksCategoryFragment::class.java.name)
                    ?: MyWorksCategoryFragment()

            R.id.navigation_daily -> {
                // Runs on every Daily selection, even when Daily is already active.
                viewModel.onDailySelected()
                childFragmentManager.findFragmentByTag(DailyFragment::class.java.name)
                    ?: DailyFragment()
            }

            R.id.navigation_setting ->
                childFragmentManager.findFragmentByTag(SettingFragment::class.java.name)
                    ?: SettingFragment()

            else -> throw IllegalArgumentException("Unknown menuItemId=$menuItemId")
        }

        val transaction = childFragmentManager.beginTransaction()
        
        // If the target is the current tab, it is hidden and then shown in the same transaction.
        // The later RESUMED cap overrides STARTED, so it stays visible and resumed.
        activeFragment?.let { current ->
            transaction.hide(current)
            transaction.setMaxLifecycle(current, Lifecycle.State.STARTED)
        }

        if (targetFragment.isAdded) {
            transaction.show(targetFragment)
        } else {
            transaction.add(R.id.nav_fragment_container, targetFragment, targetFragment::class.java.name)
        }
        transaction.setMaxLifecycle(targetFragment, Lifecycle.State.RESUMED)
        // commit is asynchronous, but activeFragment is updated at once, so later calls see the
        // new tab before the transaction runs.
        transaction.commit()

        activeFragment = targetFragment
    }

    /**
     * The badge is created on the first call; before the view exists this does nothing.
     */
    fun setDailyBadgeVisible(show: Boolean) {
        binding?.let { nav ->
            nav.bottomNavigation.getOrCreateBadge(R.id.navigation_daily).setVisible(show)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (bundle != null) {
            currentFragmentTag = bundle.getString("CURRENT_FRAGMENT_TAG")
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // missingId starts at the bottom bar and switches to the container once the bar is found.
        // The thrown message names the first required view that is absent.
        val view = layoutInflater.inflate(R.layout.fragment_nav, viewGroup, false)
        var missingId = R.id.bottom_navigation
        val bottomNavigation = ViewBindings.findChildViewById<BottomNavigationView>(view, R.id.bottom_navigation)
        if (bottomNavigation != null) {
            // The cast requires the layout root to be a ConstraintLayout, or it throws
            // ClassCastException.
            val layout = view as ConstraintLayout
            if (ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.nav_fragment_container) != null) {
                binding = FragmentNavBinding(layout, bottomNavigation)
                return layout
            }
            missingId = R.id.nav_fragment_container
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The bundle always gets the key: the active tag, else the restored one, else the library
     * tab's class name.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val tag = activeFragment?.tag ?: currentFragmentTag
        if (tag != null) {
            outState.putString("CURRENT_FRAGMENT_TAG", tag)
        } else {
            outState.putString("CURRENT_FRAGMENT_TAG", CategoryHomeFragment::class.java.name)
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        
        // On a fresh start with no children, the library tab opens; otherwise the first visible
        // child becomes active.
        if (bundle == null) {
            if (childFragmentManager.fragments.isEmpty()) {
                navigateTo(R.id.navigation_library_host)
            } else {
                activeFragment = childFragmentManager.fragments.firstOrNull { it.isVisible }
            }
        } else {
            // If the saved tag matches no child, activeFragment is left unset here and the
            // fallback below handles it.
            val savedTag = bundle.getString("CURRENT_FRAGMENT_TAG")
            childFragmentManager.findFragmentByTag(savedTag)?.let {
                activeFragment = it
            }
        }

        if (activeFragment == null) {
            // The fallback is added directly rather than through navigateTo, so no hide or
            // lifecycle cap is applied.
            val fallback = childFragmentManager.fragments.firstOrNull() ?: CategoryHomeFragment().also { frg ->
                val transaction = childFragmentManager.beginTransaction()
                transaction.add(R.id.nav_fragment_container, frg, CategoryHomeFragment::class.java.name)
                transaction.commit()
            }
            activeFragment = fallback
        }

        binding?.let { nav ->
            nav.bottomNavigation.itemIconTintList = null
            nav.bottomNavigation.setOnItemSelectedListener(BottomNavListener(this@NavFragment, nav.bottomNavigation))
        }

        // On API 29 and below, the bar's listener returns insets untouched, so the bar applies no
        // inset padding of its own.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            binding?.let { n ->
                // Replaces the bottom bar's own window insets handling
                ViewCompat.setOnApplyWindowInsetsListener(n.bottomNavigation) { _, insets -> insets }
            }
        }


        // Tied to viewLifecycleOwner, so observation stops when the view is destroyed.
        viewModel.dataSource.lastErrorLiveData.observe(viewLifecycleOwner, Observer(NavRouteListener(this)))
    }
}
