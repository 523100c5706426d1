/*
 * Hilt-injected fragment base offering guarded navigation to the coloring screen, a throttled
 * operation dialog, and helpers that turn off the host activity's loading and overlay. Both
 * goToColorPage and showOperationDialog drop calls that arrive within 1000 ms of the last accepted
 * one, each keeping its own timestamp. The loading and overlay helpers act only when the activity
 * is a LoadingHost.
 */
package com.mitadex.book.fragment

import androidx.fragment.app.FragmentManager
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.model.RemotePageItem
import app.repository.AdRevenueTracker
import app.ui.Hilt_BaseFragment
import com.mitadex.book.activity.LoadingHost
import javax.inject.Inject

abstract class BaseFragment : Hilt_BaseFragment() {
    @Inject
    lateinit var valueEventReporter: AdRevenueTracker

    protected var lastGoToColorTime: Long = 0
    private var lastActionTime: Long = 0
    private var lastOperationTime: Long = 0
    open fun canNavigateBack(): Boolean {
        return false
    }

    protected fun goToColorPage(pageItem: RemotePageItem, from: String, position: Int, focus: Boolean) {
        val now = System.currentTimeMillis()
        lastActionTime = now

        // Ignore taps within one second of the previous one
        if (now - lastGoToColorTime < 1000) return

        // Updated only for accepted taps, so after one at 0 ms a tap at 500 ms is dropped and one
        // at 1200 ms goes through.
        lastGoToColorTime = now
        val activity = activity ?: return

        val colorPageFragment =
            activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        // Does nothing if the coloring screen already fills the container.
        if (colorPageFragment is ColoringEglFillerFragment) return

        val fragments = activity.supportFragmentManager.fragments
        // The most recent fragment in the manager's list is hidden behind the new coloring screen.
        val fragment = fragments.last()
        var coloringEglFillerFragment = ColoringEglFillerFragment.newInstance(pageItem, from, position, focus)
        try {
            val colorPageFragment2 =
                activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
            // Checked again just before the transaction.
            if (colorPageFragment2 is ColoringEglFillerFragment) return
            valueEventReporter.reportColorPageOpen(pageItem.id, from, position)
            "goToColorPage: go ${pageItem.id}"
            // Adds instead of replacing and uses the back stack, so going back removes the
            // coloring screen and shows the hidden fragment again.
            activity.supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.in_from_right,
                R.anim.fade_out, R.anim.fade_in, R.anim.out_to_right
            ).add(R.id.fragment_container, coloringEglFillerFragment).hide(fragment)
                .addToBackStack(null).commit()
        } catch (th: Exception) {
            th.printStackTrace()
        }
    }

    protected fun showOperationDialog(
        fragmentManager: FragmentManager,
        pageItem: RemotePageItem,
        from: String,
        position: Int
    ) {
        try {
            val now = System.currentTimeMillis()
            if (now - lastOperationTime < 1000) return

            // Set before the dialog is built, so a failed show still blocks calls for the next
            // second.
            lastOperationTime = now
            val dialogFragment = OperationDialog.newInstance(pageItem, from, position)
            dialogFragment.show(fragmentManager, "operationDialog")
        } catch (ignore: Throwable) {
        }
    }

    protected fun dismissLoading() {
        val activity = activity as? LoadingHost ?: return

        activity.setLoading(false)
    }

    protected fun dismissOverlay() {
        val activity = activity as? LoadingHost ?: return

        activity.setOverlay(false)
    }

    companion object {
    }
}
