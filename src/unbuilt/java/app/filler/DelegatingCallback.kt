/*
 * A single callback class whose kind picks one of two reactions to a Boolean result. Kind 0 posts
 * a ResultRunnable carrying the payload and result onto the scene's main handler. Any other kind
 * navigates the fragment to the payload page at its lastPosition on success, or shows a toast on
 * failure. Each branch casts owner, payload and argument, so mismatched types throw
 * ClassCastException, and both branches return Unit.
 */
package app.filler

import android.widget.Toast
import app.ui.BaseBusinessFragment
import com.mitadex.art.eglfiller.core.FillerGlSurfaceView
import com.mitadex.book.model.RemotePageItem

class DelegatingCallback(
    private val kind: Int,
    private val owner: Any,
    private val payload: Any,
) : (Any?) -> Any {
    override fun invoke(success: Any?): Any {
        return when (kind) {
            0 -> {
                val surface = owner as FillerGlSurfaceView
                surface.scene.mainHandler.post(
                    ResultRunnable(payload as (Boolean) -> Unit, success as Boolean)
                )
                Unit
            }

            else -> {
                val fragment = owner as BaseBusinessFragment
                val page = payload as RemotePageItem
                if (success as Boolean) {
                    fragment.navigateToPage(
                        outputUri = null,
                        remotePage = page,
                        caption = "restart",
                        position = fragment.lastPosition,
                        render = false,
                    )
                } else {
                    Toast.makeText(fragment.context, "Restart failed", 0).show()
                }
                Unit
            }
        }
    }
}
