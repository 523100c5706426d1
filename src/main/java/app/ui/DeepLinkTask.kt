package app.ui

import android.content.Intent
import com.mitadex.book.fragment.CategoryHomeFragment

/**
 * Hands a link the app was opened with to the library tab, which opens its page.
 */
internal fun DeepLinkTask(navFragment: NavFragment, intent: Intent) {
    val home = navFragment.childFragmentManager
        .findFragmentByTag(CategoryHomeFragment::class.java.name) as? CategoryHomeFragment
    home?.handleDeepLinkIntent(intent)
}
