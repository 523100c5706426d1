/*
 * Returns one of two results by kind. Kind 0 gives an outlined white date-text Paint for a
 * GridItemView2. Any other kind handles a save for a ColoringFragment: it logs a save event, may
 * show a success toast, and returns Unit. The target must be of the type its kind expects.
 */
package app.ui.helpers

import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.widget.Toast
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.view.GridItemView2
import screens.ColoringFragment

class SavePaintProvider(val target: Any, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val view = target as GridItemView2
            Paint(1).apply {
                textSize =
                    view.getResources().getDimensionPixelSize(R.dimen.grid_date_font_size).toFloat()
                color = Color.WHITE
                textAlign = Paint.Align.CENTER
                style = Paint.Style.STROKE
                strokeWidth =
                    view.getResources().getDimensionPixelSize(R.dimen.grid_date_text_outline_width)
                        .toFloat()
            }
        }
        else -> {
            val fragment = target as ColoringFragment
            val logger = fragment.logger()
            val eventBuilder = fragment.logger()
            val id = fragment.id
            val from = fragment.from
            // The event carries the page name, the fragment's id and its from value. It is sent
            // before any toast, so it is logged even when no toast follows.
            logger.send(eventBuilder.buildEvent(fragment.pageName, "save", id, from))
            val context = fragment.context
            // No toast is shown when the fragment has no context or the success text is empty.
            if (context != null) {
                val text = context.resources.getText(R.string.save_img_success)
                if (!TextUtils.isEmpty(text)) {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                }
            }
            Unit
        }
    }
}
