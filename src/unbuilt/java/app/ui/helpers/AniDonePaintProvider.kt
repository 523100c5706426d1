/*
 * Acts by kind. Kind 0 builds a new white, centred Paint for a GridItemView2, sized from the grid
 * progress font dimension. Any other kind sets the shared boolean holder to true and returns Unit.
 * A target of the wrong type makes the cast throw.
 */
package app.ui.helpers

import android.graphics.Color
import android.graphics.Paint
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.view.GridItemView2
import kotlin.jvm.internal.Ref

class AniDonePaintProvider(val target: Any, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val view = target as GridItemView2
            Paint(1).apply {
                textSize =
                    view.getResources().getDimensionPixelSize(R.dimen.grid_progress_font_size)
                        .toFloat()
                color = Color.WHITE
                textAlign = Paint.Align.CENTER
            }
        }
        else -> {
            val isAniDone = target as Ref.BooleanRef
            isAniDone.element = true
            Unit
        }
    }
}
