/*
 * Runs one of seven actions chosen by kind, each on its own target. Kind 0 starts the RewardView
 * hide sequence, and kinds 1 to 5 pass the target to a static method of the matching class. Any
 * other kind sends CurrentNumberAllDone to a FillerScene's filler callback.
 */
package app.ui.helpers

import android.webkit.WebView
import com.applovin.impl.t1_2
import com.applovin.impl.y3_2
import com.applovin.impl.z0_2
import com.mitadex.book.view.RewardView
import events.FillerEvent
import app.filler.FillerScene

class RewardRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> RewardView.playHideSequence(target as RewardView)
            1 -> com.applovin.impl.adview.a_2.d(target as WebView)
            2 -> com.applovin.impl.sdk.f_2.a(target as com.applovin.impl.sdk.f_2)
            3 -> t1_2.G(target as t1_2)
            4 -> y3_2.o(target as y3_2)
            5 -> z0_2.f(target as z0_2)
            else -> {
                val scene = target as FillerScene
                scene.fillerView.fillerCallback.onEvent(FillerEvent.CurrentNumberAllDone)
            }
        }
    }
}
