/*
 * Supplies the model with new Pagers whose paging sources come from a LibraryStateFactory bound to
 * the same model.
 */
package app.service

import androidx.paging.Pager
import androidx.paging.PagingConfig
import com.mitadex.book.model.RemotePageItem

class CategoryPagerFactory internal constructor(private val model: LibraryCategoryModel) : () -> Pager<Int, RemotePageItem> {

    override fun invoke() = Pager(
        PagingConfig(0, 52),
        pagingSourceFactory = LibraryStateFactory(model)
    )

}
