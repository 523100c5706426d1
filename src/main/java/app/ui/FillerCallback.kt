package app.ui

import android.graphics.Bitmap
import app.callback.GroupSummary

/**
 * What the colouring engine (FillerGlSurfaceView) tells the screen showing it. Every call comes on
 * the main thread. A number is the 1-based label drawn on its areas.
 */
interface FillerCallback {
    /** A page starts to load. */
    fun onRenderStart()

    /** The page could not be loaded (a FillerException) or set up. */
    fun onError(e: Throwable)

    /** The page is ready: one summary per number, and the share of all areas already coloured. */
    fun onLoaded(list: List<GroupSummary>, progress: Float)

    /** The view was zoomed or moved; scaled is true while it is zoomed in beyond the fit scale. */
    fun onScaleChanged(scale: Float, minScale: Float, scaled: Boolean)

    fun onNumberSelected(number: Int)

    /** A tap coloured an area or picked a number. */
    fun onFillTouched()

    /** An area of number was coloured: doneCount of its areas are now, progress is their share. */
    fun onFillSuccess(number: Int, doneCount: Int, progress: Float, totalProgress: Float)

    fun onNumberDone(number: Int)

    fun onAllDone()

    /** A hint moved the view to an uncoloured area of number. */
    fun onHintUsed(number: Int)

    fun onHintFailed(reason: HintFailReason)

    /** The replay has ended. */
    fun onReplay()

    /** The thumbnail was rendered (it is also written to the page's thumbnail file). */
    fun onThumbnail(bitmap: Bitmap)

    /** Something failed without stopping the page, such as writing the thumbnail. */
    fun onWarning(e: Throwable)

    enum class HintFailReason { NoNumberSelected }
}
