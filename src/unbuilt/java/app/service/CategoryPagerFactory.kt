package app.service

import x1.d2_2
import x1.e2_2

class CategoryPagerFactory internal constructor(private val model: LibraryCategoryModel) : () -> Any {

    /**
     * Each call builds a new pager with a fresh LibraryStateFactory for this model.
     */
    override fun invoke() = d2_2(
        e2_2(0, 52),
        LibraryStateFactory(model)
    )

}
