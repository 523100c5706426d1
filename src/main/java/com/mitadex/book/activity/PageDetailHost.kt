package com.mitadex.book.activity

import android.graphics.Rect
import com.mitadex.book.model.RemotePageItem

/** What the main activity offers the screens placed in its fragment container. */
interface PageDetailHost {
    /** The system-bar insets the activity has received, for screens drawn edge to edge. */
    fun getInsetRect(): Rect

    /** Shows the detail of a page tapped in a list (its "from" list and position). */
    fun showPageDetail(pageItem: RemotePageItem, from: String, pageIndex: Int)

    /** Opens the page where premium ("remove ads") is bought. */
    fun openUpgradePage()

    /** The colouring page is shown (true) or gone (false). */
    fun setColoringPageShowing(showing: Boolean)

    /** Shows or hides the bottom navigation. */
    fun setNavigationVisible(visible: Boolean)
}
