/*
 * Returns one of two values by kind. Kind 0 gives a bold, centred date Paint for a GridItemView.
 * Any other kind gives a query string built from a DeviceConfigHolder's language, user id, day
 * count and network label. A target whose type does not match its kind fails at the cast.
 */
package app.ui.helpers

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import app.util2.AppUtils
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.DeviceConfigHolder
import com.mitadex.book.view.GridItemView

class GridDatePaintProvider(val target: Any, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val view = target as GridItemView
            Paint(1).apply {
                textSize =
                    view.getResources().getDimensionPixelSize(R.dimen.grid_date_font_size).toFloat()
                color = Color.parseColor("#8B4513")
                textAlign = Paint.Align.CENTER
                typeface = Typeface.DEFAULT_BOLD
            }
        }
        else -> {
            val holder = target as DeviceConfigHolder
            val lang = AppUtils.getLanguage()
            val userInfo = holder.userInfo
            val network = userInfo.network
            // A null network leaves net empty. For example, language en, uid 42 and 3 days give
            // lang=en&uid=42&days=3&net=.
            String.format(
                "lang=%s&uid=%s&days=%d&net=%s",
                lang,
                userInfo.uid,
                userInfo.days,
                if (network != null) network.label else ""
            )
        }
    }
}
