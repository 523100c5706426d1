/*
 * Robolectric tests that drive FillerGlSurfaceView end to end on a generated page zip: a 60×30 map
 * image whose colours identify three areas, a page image, and a config.json that gives each number
 * its colour and areas. Callback events are recorded as short strings in calls, and the tests
 * compare those sequences after synthetic taps, hints, zooms and saves. open builds the view in a
 * fresh activity, hooks it to a FileZipLoader and polls the main looper until a given event
 * arrives, because the view works on a Dispatchers.IO scope.
 */
package app.filler

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import app.brimezo.FileZipLoader
import app.callback.GroupSummary
import app.ui.FillerCallback
import com.mitadex.art.eglfiller.core.FillerGlSurfaceView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The colouring engine on a 60×30 page: number 1 is area A (left half), number 2 areas B and C. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FillerEngineTest {
    @get:Rule val dir = TemporaryFolder()
    private val a = 0xFF302010u // map colours #102030, #405060, #708090 as ids (R in the low byte)
    private val b = 0xFF605040u
    private val c = 0xFF908070u
    /**
     * Every callback appends a line here; tests assert on the order and text, so recording another
     * event changes the expected lists.
     */
    private val calls = ArrayList<String>()
    private var summaries: List<GroupSummary> = emptyList()

    private val callback = object : FillerCallback {
        override fun onRenderStart() {}
        override fun onError(e: Throwable) { calls += "error $e" }
        // summaries is replaced on each load, so after a second open it holds the reloaded counts.
        override fun onLoaded(list: List<GroupSummary>, progress: Float) { summaries = list; calls += "loaded $progress" }
        override fun onScaleChanged(scale: Float, minScale: Float, scaled: Boolean) {}
        override fun onNumberSelected(number: Int) { calls += "selected $number" }
        override fun onFillTouched() {}
        override fun onFillSuccess(number: Int, doneCount: Int, progress: Float, totalProgress: Float) {
            // totalProgress is rounded to two places, so one third prints as 0.33.
            calls += "fill $number $doneCount $progress ${"%.2f".format(totalProgress)}"
        }
        override fun onNumberDone(number: Int) { calls += "done $number" }
        override fun onAllDone() { calls += "all done" }
        override fun onHintUsed(number: Int) { calls += "hint $number" }
        override fun onHintFailed(reason: FillerCallback.HintFailReason) { calls += "hint failed" }
        override fun onReplay() {}
        override fun onThumbnail(bitmap: Bitmap) {}
        override fun onWarning(e: Throwable) {}
    }

    private fun pageZip(): File {
        val map = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888)
        // x < 30 is area A; on the right half y < 15 is B and the rest is C, the same rects that
        // config.json gives below.
        for (x in 0 until 60) for (y in 0 until 30) map.setPixel(x, y, when {
            x < 30 -> 0xFF102030.toInt(); y < 15 -> 0xFF405060.toInt(); else -> 0xFF708090.toInt() })
        val page = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888)
        // The new bitmap is transparent except a black column at x = 30, the border between A and
        // the right half.
        for (y in 0 until 30) page.setPixel(30, y, 0xFF000000.toInt())
        // The center is the middle of the rect with integer division, e.g. B at (30, 0, 30, 15)
        // gets center (45, 7).
        fun area(id: UInt, x: Int, y: Int, w: Int, h: Int) =
            """{"id":$id,"center":{"x":${x + w / 2},"y":${y + h / 2},"radius":5},"rect":{"x":$x,"y":$y,"width":$w,"height":$h}}"""
        // Number 1 holds area A alone and number 2 holds B and C, so number 2 needs two fills and
        // its progress steps by 0.5.
        val config = """[{"color":4278190335,"areas":[${area(a, 0, 0, 30, 30)}]},
            {"color":4278255360,"areas":[${area(b, 30, 0, 30, 15)},${area(c, 30, 15, 30, 15)}]}]"""
        val file = dir.root.resolve("p1.zip")
        ZipOutputStream(file.outputStream()).use { zip ->
            for ((name, bitmap) in listOf("page.png" to page, "map.png" to map)) {
                zip.putNextEntry(ZipEntry(name))
                // PNG is lossless, so the map colours reach the engine exactly as written and stay
                // usable as area ids.
                zip.write(ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
            }
            zip.putNextEntry(ZipEntry("config.json"))
            zip.write(config.toByteArray())
        }
        return file
    }

    /**
     * The save writes the coloured area ids here, and a later open reads them back.
     */
    private val taskFile get() = dir.root.resolve("tasks/p1")

    private fun open(zip: File, until: String = "loaded"): FillerGlSurfaceView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = FillerGlSurfaceView(activity, callback, 1, false, CoroutineScope(Dispatchers.IO))
        activity.setContentView(view)
        view.setMaxSearchRadius(8) // screen pixels: a tap must land on or next to the area
        view.setLoader(FileZipLoader(activity, zip.path, taskFile.path, dir.root.resolve("p1.png").path))
        view.setInteractive(true)
        // until matches by prefix, so "error" matches an error event of any text.
        waitFor { calls.any { it.startsWith(until) } }
        return view
    }

    private fun waitFor(done: () -> Boolean) {
        // Up to 500 rounds of 10 ms, about five seconds, running the main looper each round so
        // posted callbacks arrive before the check.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out; calls: $calls")
    }

    /** Taps the view where picture pixel (x, y) is shown. */
    private fun tap(view: FillerGlSurfaceView, x: Float, y: Float) {
        val bounds = view.contentBounds!!
        // scale is on-screen width per picture pixel; the picture is 60 wide, so picture x = 45
        // lands at left + 45 × scale.
        val scale = bounds.width() / 60
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // DOWN and UP at the same time and spot make a tap rather than a drag.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, bounds.left + x * scale, bounds.top + y * scale, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tapColoursAreaOfCurrentNumberAndSavesTasks() {
        val view = open(pageZip())
        // Each summary holds number, colour, area count and done count; nothing is done yet.
        assertEquals(listOf(GroupSummary(1, 0xFFFF0000.toInt(), 1, 0), GroupSummary(2, 0xFF00FF00.toInt(), 2, 0)), summaries)
        view.selectNumber(1)
        tap(view, 10f, 10f) // area A is not of number 2
        tap(view, 45f, 5f)
        tap(view, 45f, 5f) // B is coloured now, and C is not next to the tap
        // The expected trace has one selection per change of number and one fill of B: 1 of 2
        // areas of number 2 (0.5) and 1 of 3 areas in all (0.33).
        assertEquals(listOf("loaded 0.0", "selected 1", "selected 2", "fill 2 1 0.5 0.33"), calls)

        var saved = false
        view.save { saved = it }
        waitFor { saved }
        // The task file is a JSON array of the coloured area ids as decimal strings; only B is
        // coloured here.
        assertEquals("[\"$b\"]", taskFile.readText())
        assertTrue(dir.root.resolve("p1.png").length() > 0) // the thumbnail, written as JPEG

        calls.clear() // the task file round trip: a new view starts with B coloured
        open(pageZip())
        assertEquals(listOf(0, 1), summaries.map { it.doneCount })
        // The reload reports the one third already done as a full float rather than the rounded
        // form.
        assertTrue(calls.contains("loaded 0.33333334"))
    }

    @Test
    fun finishingNumbersMovesOnAndEndsWithAllDone() {
        val view = open(pageZip())
        // A is the only area of number 1, so one tap completes that number.
        tap(view, 15f, 15f)
        waitFor { calls.contains("selected 2") } // number 1 is done: auto-next picks number 2
        view.useHint()
        waitFor { calls.contains("hint 2") }
        tap(view, 45f, 25f)
        tap(view, 45f, 5f)
        // Total progress goes 1/3, 2/3, 3/3 as A, C and B are filled; done 2 comes only after both
        // of its areas.
        assertEquals(listOf("fill 1 1 1.0 0.33", "done 1", "fill 2 1 0.5 0.67", "fill 2 2 1.0 1.00", "done 2", "all done"),
            calls.filter { it.startsWith("fill") || it.contains("done") })
        view.useHint()
        // With every area filled, the hint has nothing left to point at and must report failure.
        waitFor { calls.contains("hint failed") }
    }

    @Test
    fun brokenPageReportsFillerException() {
        // The file starts like a zip but is not one; the only expected call is an error, with no
        // loaded event.
        open(dir.root.resolve("p1.zip").also { it.writeText("PK not a zip") }, until = "error")
        assertTrue(calls.single().startsWith("error app.filler.FillerException"))
    }

    @Test
    fun pinchZoomsAndDragPans() {
        val view = open(pageZip())
        val fit = view.contentBounds!!
        val t = SystemClock.uptimeMillis()
        // Zooms by 1.5 about the content center with no pan, so the width must grow by 1.5 within
        // 0.01.
        view.scene.touchController!!.zoom(1.5f, fit.centerX(), fit.centerY(), 0f, 0f)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(fit.width() * 1.5f, view.contentBounds!!.width(), 0.01f)
        // A drag from x = 100 to x = 90 at a fixed y must move the content center 10 pixels left.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 90f, MotionEvent.ACTION_UP to 90f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(fit.centerX() - 10, view.contentBounds!!.centerX(), 0.01f)
        view.resetScale() // the reset button: back to the whole picture
        // waitFor polls until the bounds equal the fitted ones again, for a reset that takes more
        // than one looper pass.
        waitFor { view.contentBounds == fit }
    }
}
