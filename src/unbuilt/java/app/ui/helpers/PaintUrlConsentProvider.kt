/*
 * Picks one of three results by kind. Kind 0 gives an outlined date-text Paint for a GridItemView,
 * and kind 1 gives a portal address string. Any other kind gives the consent information for a
 * ConsentManager's context. A target of the wrong type fails at the cast.
 */
package app.ui.helpers

import android.graphics.Color
import android.graphics.Paint
import app.util2.ConsentManager
import com.google.android.ump.UserMessagingPlatform
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.DeviceConfigHolder
import com.mitadex.book.view.GridItemView

class PaintUrlConsentProvider(val target: Any, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val view = target as GridItemView
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize =
                    view.resources.getDimensionPixelSize(R.dimen.grid_date_font_size).toFloat()
                color = Color.WHITE
                textAlign = Paint.Align.CENTER
                // Stroke style with the outline width draws only the edges of the letters, so this
                // Paint outlines date text rather than filling it.
                style = Paint.Style.STROKE
                strokeWidth =
                    view.resources.getDimensionPixelSize(R.dimen.grid_date_text_outline_width)
                        .toFloat()
            }
        }
        1 -> {
            val holder = target as DeviceConfigHolder
            // Joins a fixed base with the holder's portalQuery, which is placed after the ?
            // unchanged.
            String.format(
                "%s/napi/coloring/v9/mobi/art/portal?%s",
                "https://api.example",
                holder.portalQuery
            )
        }
        else -> {
            val manager = target as ConsentManager
            UserMessagingPlatform.getConsentInformation(manager.context)
        }
    }
}
