package app.model

/**
 * A colour theme for the hint the engine draws over the areas of the current number: primary
 * and secondary colour (FillerGlSurfaceView.setHintColor). The setting stores its key
 * ("coloring_hint_pattern"; remote default "circle_blue_darker").
 */
class HintPattern(val key: String, val primaryColor: Int, val secondaryColor: Int) {
    companion object {
        private val patterns = listOf(
            HintPattern("circle_blue_darker", 0xFF1565C0.toInt(), 0xFF90CAF9.toInt()),
            HintPattern("circle_blue", 0xFF42A5F5.toInt(), 0xFFE3F2FD.toInt()),
            HintPattern("circle_red", 0xFFE53935.toInt(), 0xFFFFCDD2.toInt()),
            HintPattern("circle_green", 0xFF43A047.toInt(), 0xFFC8E6C9.toInt()),
            HintPattern("circle_purple", 0xFF8E24AA.toInt(), 0xFFE1BEE7.toInt()),
            HintPattern("circle_gray", 0xFF616161.toInt(), 0xFFE0E0E0.toInt()),
        )

        /** Every pattern, the default first. */
        @JvmStatic
        fun all(): List<HintPattern> = patterns

        /** The pattern stored under key, or null for an unknown key. */
        @JvmStatic
        fun parse(key: String?): HintPattern? = patterns.firstOrNull { it.key == key }
    }
}
