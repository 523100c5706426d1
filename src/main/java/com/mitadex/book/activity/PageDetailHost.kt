package com.mitadex.book.activity

import android.graphics.Rect

/** What the main activity offers the screens placed in its fragment container. */
interface PageDetailHost {
    /** The system-bar insets the activity has received, for screens drawn edge to edge. */
    fun getInsetRect(): Rect

    /** Opens the page where premium ("remove ads") is bought. */
    fun openUpgradePage()
}
