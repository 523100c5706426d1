package com.mitadex.book.launcher

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.activity.SimpleSplashActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import stubs.server.LocalServer

/**
 * The host's part of the start command (README, "Start"): starts the local server and points the app
 * at it (`app.server`), runs the app from its manifest under Robolectric the way a user would,
 * starting at the launcher activity, and writes what the screen shows to target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {

    @Test
    fun start() {
        val events = File("target/events.log").apply { delete() }
        val server = LocalServer.start(0, File("stubs/server/data"), events)
        System.setProperty("app.server", server.baseUrl())
        val splash = Robolectric.buildActivity(SimpleSplashActivity::class.java).setup().get()
        shot(splash, "splash")
        val main = follow(splash, Duration.ofSeconds(5)) as FragmentActivity
        println("Screen: ${main.javaClass.simpleName}")
        val looper = shadowOf(Looper.getMainLooper())
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        for ((id, name) in listOf(R.id.navigation_my_works_host to "my_works", R.id.navigation_daily to "daily",
                R.id.navigation_setting to "settings", R.id.navigation_library_host to "library")) {
            bar.selectedItemId = id
            settle(3)
            shot(main, name)
        }
        // Tap the first page of the library's grid: it downloads and opens in the colouring screen.
        val grid = main.window.decorView.findAll(RecyclerView::class.java).firstOrNull { it.isShown && it.childCount > 0 }
        grid?.getChildAt(0)?.performClick()
        settle(8)
        shot(main, "coloring")
        println("Screen: " + main.supportFragmentManager.fragments.joinToString { it.javaClass.simpleName })
        server.stop()
        println("Server event log ${events.path}:")
        events.takeIf { it.exists() }?.forEachLine { println("  $it") }
    }

    /** Lets [seconds] pass on the main looper's clock and on the wall clock (network, disk). */
    private fun settle(seconds: Int) {
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
    }

    private fun <T : View> View.findAll(type: Class<T>): List<T> =
        listOfNotNull(type.takeIf { it.isInstance(this) }?.cast(this)) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).findAll(type) } } ?: emptyList())

    private fun shot(activity: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote ${file.path}")
    }
}

/** Lets the clock run until [from] starts another activity, then runs that one. */
fun follow(from: Activity, wait: Duration): Activity {
    val looper = shadowOf(Looper.getMainLooper())
    var left = wait.toMillis()
    while (left > 0) {
        looper.idleFor(Duration.ofMillis(100))
        left -= 100
        val next = shadowOf(from.application).nextStartedActivity ?: continue
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(next.component?.className ?: continue) as Class<Activity>
        return Robolectric.buildActivity(type, next).setup().get()
    }
    error("${from.javaClass.simpleName} started no activity within $wait")
}
