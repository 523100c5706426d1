/*
 * Shows a progress value as one of four colored background drawables, chosen by range and loaded
 * through the drawable cache loader.
 */
package com.mitadex.book.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.util2.DrawableCache
import com.mitadex.art.puzzle.color.by.number.R

class MyProgressView : AppCompatTextView {


    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) :
            super(context, attributeSet, defStyleAttr)

    public fun setProgress(progress: Int) {
        // A value of zero returns early and leaves the previous background in place.
        if (progress == 0) {
            return
        }

        // The ranges are 1–25 red, 26–50 orange, 51–99 yellow, and 100 or more green, so 50 gives
        // orange and 99 gives yellow. Negative values also give red.
        var resId = if (progress <= 25) {
            R.drawable.ic_progress_red_big
        } else if (progress <= 50) {
            R.drawable.ic_progress_orange_big
        } else if (progress < 100) {
            R.drawable.ic_progress_yellow_big
        } else {
            R.drawable.ic_progress_green_big
        }


        background = DrawableCache.DrawableLoader.loadDrawable(resId)
    }

}
