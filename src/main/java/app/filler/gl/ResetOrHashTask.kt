package app.filler.gl

/**
 * Kind 0 clears the renderer's dirty flag; there is no other kind.
 */
internal class ResetOrHashTask(val target: Any, val kind: Int) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> {
                val renderer = target as HintLutRenderer
                renderer.dirty = false
                Unit
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
}
