/*
 * Caps a RecyclerView's fling speed at 30% of the way from the system minimum to the maximum fling
 * velocity.
 */
package app.util2

import android.content.Context
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView

object RecyclerFlingSetup {

    fun configureFling(context: Context, recyclerView: RecyclerView) {
        val vc = ViewConfiguration.get(context)
        val minFling = vc.scaledMinimumFlingVelocity

        // For example, a minimum of 50 and a maximum of 8000 give 50 + 7950 × 0.3 = 2435.
        val scaledFling = minFling + (vc.scaledMaximumFlingVelocity - minFling) * 0.3F
        recyclerView.onFlingListener = ScrollFlingListener(scaledFling.toInt(), recyclerView)
    }
}
