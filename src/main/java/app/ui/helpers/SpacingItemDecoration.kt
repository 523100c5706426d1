/*
 * Insets every item by the same amount on all four sides. Neighbours therefore sit twice that
 * apart and edges once; for example, 8 gives gaps of 16 and 8.
 */
package app.ui.helpers

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 简单的间距装饰器
 */
class SpacingItemDecoration(val spacingDp: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = spacingDp
        outRect.left = spacingDp
        outRect.right = spacingDp
        outRect.bottom = spacingDp
    }
}
