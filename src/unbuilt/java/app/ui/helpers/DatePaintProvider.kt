/*
 * Builds a new bold, centred Paint for a grid date label on each call, with its text size read
 * from the view's grid date font dimension.
 */
package app.ui.helpers

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.view.GridItemView2

class DatePaintProvider(val view: GridItemView2) : () -> Any {
    override fun invoke(): Paint = Paint(1).apply {
        textSize =
            view.getResources().getDimensionPixelSize(R.dimen.grid_date_font_size).toFloat()
        color = Color.parseColor("#8B4513")
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
    }
}
