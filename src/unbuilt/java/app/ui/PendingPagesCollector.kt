/*
 * Receives each page batch for LibraryFragment. It keeps the batch for onResume only when the
 * fragment is not resumed and the device flag is on. Otherwise it submits the batch right away, or
 * drops it if there is no adapter.
 */
package app.ui

import com.mitadex.book.model.RemotePageItem
import x1.g2_2

class PendingPagesCollector(
    private val fragment: LibraryFragment
) : suspend (g2_2<RemotePageItem>) -> Unit {

    override suspend fun invoke(pages: g2_2<RemotePageItem>) {
        if (!fragment.resumed && fragment.deviceConfig.isFlagOn()) {
            fragment.pendingPages = pages
        } else {
            val adapter = fragment.adapter
            if (adapter != null) {
                adapter.e(pages)
            }
        }
    }
}
