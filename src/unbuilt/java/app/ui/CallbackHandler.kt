/*
 * Runs one callback whose behaviour depends on kind. Kind 0 recounts an album's finished pages and
 * shows the count. Any other kind passes the received list to the favorites view model. Both
 * branches return Unit.
 */
package app.ui

import android.widget.TextView
import com.mitadex.book.model.AlbumItem
import com.mitadex.book.model.Work
import com.mitadex.book.viewmodel.BaseColorViewModel

class CallbackHandler(private val owner: BasePageFragment, private val kind: Int) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> (owner as AlbumDetailFragment).let {
                value as String?
                it.colorViewModel.run {
                    it.albumItem.run {
                        // Count the album's pages whose work is fully colored
                        finishCount = pageIds.count { id -> workStorage.getWork(id)?.progress ?: 0 >= 100 }
                        // The stored count changes even without a view. Only the label write waits
                        // for the view to exist.
                        if (it.view != null) {
                            it.binding.finishCountText.text = it.albumItem.finishCount.toString()
                        }
                    }
                }
            }
            else -> (owner as MyFavoritesFragment).let {
                value as List<*>
                it.favoriteViewModel.updateWorks(value as List<String>)
            }
        }
        return Unit
    }
}
