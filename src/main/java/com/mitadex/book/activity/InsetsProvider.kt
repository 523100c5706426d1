package com.mitadex.book.activity

import android.graphics.Rect

/**
 * The activity's system-bar insets (members the colouring screen calls; helper ui-lib owns this
 * file, the lead merges the members of all helpers).
 */
interface InsetsProvider {
    /** Status and navigation bar sizes in pixels. */
    fun getInsets(): Rect
}
