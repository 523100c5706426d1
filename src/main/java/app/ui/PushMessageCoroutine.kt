/*
 * Waits 300 ms, then reads the NavFragment's active tab. It goes on only if the fragment is still
 * added, still has a view, and the tab is the category home, daily or my-works fragment.
 */
package app.ui

import com.mitadex.book.fragment.BaseFragment as BaseColoringFragment
import com.mitadex.book.fragment.CategoryHomeFragment
import com.mitadex.book.fragment.DailyFragment
import com.mitadex.book.fragment.MyWorksCategoryFragment
import com.mitadex.book.push.NotificationPushUtils
import kotlinx.coroutines.delay

internal suspend fun pushMessageCoroutine(navFragment: NavFragment, message: NotificationPushUtils.PushMessage) {
    delay(300)
    val fragment = navFragment.activeFragment
    // The delay can outlast the fragment's view, hence the isAdded and view checks after it.
    if (navFragment.isAdded && navFragment.view != null && (
                fragment is CategoryHomeFragment || fragment is DailyFragment || fragment is MyWorksCategoryFragment
                )
    ) {
        val isColoringFragment = fragment is BaseColoringFragment
    }
}
