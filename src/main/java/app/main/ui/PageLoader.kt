/*
 * Contract for loading a list of remote pages into a coloring fragment; Defaults offers a helper
 * that calls loadPage with shouldOpenFinished always set to true.
 */
package app.main.ui

import com.mitadex.book.fragment.BaseFragment as BaseColoringFragment
import com.mitadex.book.model.RemotePageItem

/**
 * Interface for page loading functionality.
 *
 * @see BaseColoringFragment
 */
interface PageLoader {
    fun loadPage(
        fragment: BaseColoringFragment,
        pages: List<RemotePageItem>,
        shouldOpenFinished: Boolean
    )

    object Defaults {
        fun loadPageWithDefaults(
            loader: PageLoader,
            fragment: BaseColoringFragment,
            pages: List<RemotePageItem>
        ) {
            loader.loadPage(fragment, pages, true)
        }
    }
}
