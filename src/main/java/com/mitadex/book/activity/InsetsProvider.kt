package com.mitadex.book.activity

import android.graphics.Rect

/**
 * An activity that reports its system-bar insets.
 */
interface InsetsProvider {
    /** Status and navigation bar sizes in pixels. */
    fun getInsets(): Rect
}
