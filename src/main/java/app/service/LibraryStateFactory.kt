/*
 * Creates a fresh paging source per call, links it to the model and stores it in pageCache so
 * reset() can invalidate it.
 */
package app.service

import app.repository.PagingListSource

class LibraryStateFactory internal constructor(private val model: LibraryCategoryModel) : () -> PagingListSource {

    override fun invoke(): PagingListSource {
        val chapterPagingSource = PagingListSource()
        chapterPagingSource.portalRepository = model
        model.pageCache = chapterPagingSource
        return chapterPagingSource
    }

}
