/*
 * Hosts the My Works tabs: a ViewPager filled by MyWorksPagerAdapter, with the tab strip linked to
 * it and extra top padding taken from the host's insets. A page-enter analytics event is logged on
 * resume, but only when this fragment is the last one in the activity's fragment manager. The same
 * event is also logged whenever the fragment is unhidden. Back presses go to the current pager
 * page when that page implements AdManager.AdManagerListener.
 */
package com.mitadex.book.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ads.AdManager
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.activity.PageDetailHost
import com.mitadex.book.adapter.MyWorksPagerAdapter
import com.mitadex.book.databinding.FragmentMyworksCategoryBinding
import app.analytics.Analytics
import app.util2.viewBinding

class MyWorksCategoryFragment : BaseFragment(), AdManager.AdManagerListener {

    val binding by viewBinding(FragmentMyworksCategoryBinding::bind)

    private var pagerAdapter: MyWorksPagerAdapter? = null

    override fun canNavigateBack(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.setTitle(R.string.my_works)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_myworks_category, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        applyTopInset()
    }

    override fun onResume() {
        super.onResume()
        val fm = activity?.supportFragmentManager ?: return
        // An empty fragment list, or a different fragment in last place, skips the event.
        val activeFragment = fm.fragments.lastOrNull() ?: return
        if (activeFragment is MyWorksCategoryFragment) {
            trackPageEnter()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A show/hide transaction does not call onResume, so becoming visible that way is tracked
        // here.
        if (!hidden) trackPageEnter()
    }

    private fun trackPageEnter() {
        // When firebaseAnalytics is null, nothing is logged.
        Analytics.firebaseAnalytics?.logEvent("enter_myworks_page", null)
    }

    private fun setupViewPager() {
        pagerAdapter = MyWorksPagerAdapter(requireContext(), childFragmentManager)
        binding.myworksPager.adapter = pagerAdapter
        // TabLayout creates one tab for each page title the adapter supplies.
        binding.myworksTabs.setupWithViewPager(binding.myworksPager)
    }

    override fun handleBackPressed(): Boolean {
        val currentFragment = pagerAdapter?.currentFragment
        if (currentFragment is AdManager.AdManagerListener) {
            // Returns true only when the page reports that it handled the press. Any other case
            // returns false, so the caller handles back.
            return (currentFragment as? AdManager.AdManagerListener)?.handleBackPressed() == true
        }

        return false
    }

    private fun applyTopInset() {
        // Without a PageDetailHost, no inset is applied.
        val host = activity as? PageDetailHost ?: return
        val insets = host.getInsetRect()
        // Adds the inset on top of the existing padding. For example, a padding of 8 and an inset
        // of 24 give 32.
        binding.rootContainer.setPadding(
            binding.rootContainer.paddingLeft,
            binding.rootContainer.paddingTop + insets.top,
            binding.rootContainer.paddingRight,
            binding.rootContainer.paddingBottom
        )
    }
}
