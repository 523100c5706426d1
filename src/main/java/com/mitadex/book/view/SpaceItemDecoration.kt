/*
 * RecyclerView decoration that pads every item equally on all four sides, so neighbouring items
 * end up twice the spacing apart. The no-argument constructor gives zero spacing.
 */
package com.mitadex.book.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration : RecyclerView.ItemDecoration {


    private var spacing = 0

    constructor() : super()

    constructor(spacing: Int) : this() {
        this.spacing = spacing
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.top = spacing
        outRect.left = spacing
        outRect.right = spacing
        outRect.bottom = spacing
    }
}
