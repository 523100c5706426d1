package com.mitadex.book.activity

/**
 * The activity that shows the colouring page (members the colouring screen calls; helper ui-lib
 * owns this file, the lead merges the members of all helpers).
 */
interface PageDetailHost {
    /** The colouring page is shown (true) or gone (false). */
    fun setColoringPageShowing(showing: Boolean)

    /** Shows or hides the bottom navigation. */
    fun setNavigationVisible(visible: Boolean)
}
