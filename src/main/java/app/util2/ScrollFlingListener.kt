package app.util2

import androidx.recyclerview.widget.RecyclerView

class ScrollFlingListener(
    private val maxFling: Int,
    private val recyclerView: RecyclerView,
) : RecyclerView.OnFlingListener() {

    /**
     * Only flings faster than maxFling on an axis are clamped and passed to recyclerView.fling.
     * Otherwise it returns false, so normal handling applies.
     */
    override fun onFling(velocityX: Int, velocityY: Int): Boolean {
        val clampedX = velocityX.coerceIn(-maxFling, maxFling)
        val clampedY = velocityY.coerceIn(-maxFling, maxFling)

        if (clampedX == velocityX && clampedY == velocityY) return false

        recyclerView.fling(clampedX, clampedY)
        return true
    }
}
