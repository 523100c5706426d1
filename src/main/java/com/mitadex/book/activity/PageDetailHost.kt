package com.mitadex.book.activity

import android.graphics.Rect

/**
 * What the main activity offers its fragments (implemented by MainActivity).
 */
interface PageDetailHost {
    /** Opens the page where premium ("remove ads") is bought. */
    fun openUpgradePage()

    /** The system bar insets of the window, in pixels. */
    fun windowInsets(): Rect
}
