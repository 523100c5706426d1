package app.book.hint

import android.graphics.Color

/**
 * One hint colour theme: the key stored under "coloring_hint_pattern" and the two colours the
 * hint blink runs between.
 */
class HintColor(val id: String, val startColor: Int, val endColor: Int) {

    companion object {
        private val patterns = listOf(
            HintColor("circle_blue_darker", Color.parseColor("#1565C0"), Color.parseColor("#0D47A1")),
            HintColor("circle_blue", Color.parseColor("#42A5F5"), Color.parseColor("#1E88E5")),
            HintColor("circle_green", Color.parseColor("#66BB6A"), Color.parseColor("#2E7D32")),
            HintColor("circle_red", Color.parseColor("#EF5350"), Color.parseColor("#C62828")),
            HintColor("circle_purple", Color.parseColor("#AB47BC"), Color.parseColor("#6A1B9A")),
            HintColor("circle_orange", Color.parseColor("#FFA726"), Color.parseColor("#EF6C00")),
            HintColor("circle_pink", Color.parseColor("#EC407A"), Color.parseColor("#AD1457")),
            HintColor("circle_gray", Color.parseColor("#9E9E9E"), Color.parseColor("#424242")),
        )

        fun all(): List<HintColor> = patterns

        /** The pattern stored under this key, or null for an unknown key. */
        fun parse(key: String?): HintColor? = patterns.firstOrNull { it.id == key }
    }
}
