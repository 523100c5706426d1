package com.mitadex.book.launcher

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.android.controller.ActivityController
import app.filler.Area
import com.mitadex.art.eglfiller.core.FillerGlSurfaceView
import com.mitadex.book.view.colorbutton.ColorButtonRecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.activity.MainActivity
import com.mitadex.book.activity.SimpleSplashActivity
import com.mitadex.book.service.MyFirebaseMessagingService
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import app.util2.OutputFiles
import app.util2.SoundPlayer
import android.media.SoundPool
import android.os.VibratorManager
import com.mitadex.book.fragment.ColoringEglFillerFragment
import com.mitadex.book.adapter.PageListAdapter
import com.mitadex.book.model.RemotePageItem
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
    fun start() = withServer("events.log") {
        val splash = Robolectric.buildActivity(SimpleSplashActivity::class.java).setup().get()
        shot(splash, "splash")
        val main = follow(splash, Duration.ofSeconds(5)) as FragmentActivity
        println("Screen: ${main.javaClass.simpleName}")
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        for ((id, name) in listOf(R.id.navigation_my_works_host to "my_works", R.id.navigation_daily to "daily",
                R.id.navigation_setting to "settings", R.id.navigation_library_host to "library")) {
            bar.selectedItemId = id
            settle(3)
            shot(main, name)
        }
        // Tap the first page of the library's grid, a built-in page: it opens in the colouring screen.
        shownList(main, R.id.pages_rv, 1).getChildAt(0).performClick()
        settle(8)
        shot(main, "coloring")
        printScreen(main)
        println("Banner: " + main.findViewById<ViewGroup>(R.id.banner_container)?.getChildAt(0))
        colour(main, bar)
        bar.selectedItemId = R.id.navigation_library_host
        locked(main)
        albums(main, bar)
        settings(main, bar)
    }

    /**
     * A launch with a share link: after the splash, the link dialog of the page, and its colour button; the
     * page link to the started page; the finished page in My Works after a restart.
     */
    @Test
    fun link() = withServer("events-link.log") {
        val share = Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/share/page02"))
        val splash = Robolectric.buildActivity(SimpleSplashActivity::class.java, share).setup().get()
        val main = follow(splash, Duration.ofSeconds(5)) as FragmentActivity
        settle(4)
        shotDialog(main, "link_dialog")
        tapInDialog(main, R.id.btn_color)
        settle(8)
        shot(main, "link_coloring")
        printScreen(main)
        // Some of it coloured and left: the same link now opens the started page in the colouring screen.
        val filler = fillerView(main)
        main.findViewById<RecyclerView>(R.id.color_button_recycler)!!.getChildAt(0).performClick()
        filler.scene.controller!!.areaMap.values.filter { it.center.label == "1" }.forEach { tap(filler, it) }
        main.findViewById<View>(R.id.coloring_btn_go_back)!!.performClick()
        settle(4)
        controllers[main]!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("anc://page/page02")))
        settle(6)
        println("Link to a started page: " + main.supportFragmentManager.fragments.joinToString { it.javaClass.simpleName })
        shot(main, "link_started")
        // Every area filled: this app's first completion, and the rate-us prompt's feedback answer, a mail.
        fillAll(main, fillerView(main))
        settle(6)
        tapInDialog(main, R.id.feedback_btn)
        settle(1)
        println("Rate us, feedback: " + lastStarted(main)?.let { "$it ${it.extras}" })
        // The app started again: My Works still holds the finished page (the works table).
        main.finish()
        val again = startApp()
        again.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.navigation_my_works_host
        settle(2)
        myWorksTab(again, 1)
        settle(2)
        println("My Works, completed, after a restart: ${shownList(again, R.id.works_rv, 1).childCount} work(s)")
        shot(again, "link_restarted")
    }

    /** A push message delivered to the app's messaging service, its notification, and a tap on it. */
    @Test
    fun push() = withServer("events-push.log") {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "fcm-1")
            .putExtra("msgid", "m1").putExtra("title", "New pages").putExtra("content", "Today's page is here")
            .putExtra("action", "daily"))
        settle(2)
        val notification = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.single()
        println("Notification: ${notification.channelId} ${notification.extras}")
        val tapped = shadowOf(notification.contentIntent).savedIntent
        val splash = Robolectric.buildActivity(SimpleSplashActivity::class.java, tapped).setup().get()
        val main = follow(splash, Duration.ofSeconds(5)) as FragmentActivity
        settle(3)
        shot(main, "push_opened")
    }

    /**
     * A first start in the EEA (the device's locale de-DE): the consent step runs before the ads start (the UMP
     * stand-in: consent not required, its form reports itself dismissed, consent handed on to the networks), then
     * the notification-permission request and the ads.
     */
    @Test
    @Config(qualifiers = "de-rDE-w360dp-h640dp-xhdpi")
    fun consent() = withServer("events-consent.log") {
        val main = startApp() as MainActivity
        val state = { "consent form dismissed ${main.gdprManager.consentDismissed.value}, permission asked " +
            "${shadowOf(main).lastRequestedPermission?.requestedPermissions?.toList()}, ads started ${main.adManager.initStarted.get()}" }
        println("EEA start (${main.deviceConfig.isFirstRun}), before the consent step: " + state())
        settle(5)
        println("After the consent step: " + state())
        shot(main, "consent_done")
    }

    /**
     * The library with the server down at a first start: the network-fail view; its retry once the server is
     * up; then the app started again with the server down, where the lists show from the last start.
     */
    @Test
    fun offline() {
        val events = File("target/events-offline.log").apply { delete() }
        val port = LocalServer.start(0, File("stubs/server/data")).run { stop(); port() }
        System.setProperty("app.server", "http://127.0.0.1:$port")
        newProcess()
        val main = startApp()
        settle(6)
        shot(main, "library_offline") // Latest: the built-in pages, and the footer's retry
        main.findViewById<TabLayout>(R.id.category_home_tabs)!!.getTabAt(1)!!.select()
        settle(6)
        val fail = main.window.decorView.findAll(View::class.java).first { it.id == R.id.network_fail_layout && it.isShown }
        shot(main, "library_offline_hot")
        val server = LocalServer.start(port, File("stubs/server/data"), events)
        try {
            fail.findViewById<View>(R.id.retry_btn)!!.performClick()
            settle(6)
            println("Hot after the retry: " + gridIds(shownList(main, R.id.pages_rv, 1)))
            shot(main, "library_retried")
        } finally {
            server.stop()
        }
        main.finish()
        val again = startApp()
        again.findViewById<TabLayout>(R.id.category_home_tabs)!!.getTabAt(1)!!.select()
        settle(3)
        println("Hot at the next start, server down: " + gridIds(shownList(again, R.id.pages_rv, 1)))
        shot(again, "library_cached")
    }

    /**
     * Each start is a new process, whose app finds its folders anew: in one JVM the folders OutputFiles keeps
     * would still be those of the app an earlier start ran (its shared files outside this app's provider).
     */
    private fun newProcess() =
        (OutputFiles::class.java.getDeclaredField("pathCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /** Runs [run] with the local server started and the app pointed at it; prints the server's event log. */
    private fun withServer(log: String, run: () -> Unit) {
        newProcess()
        val events = File("target/$log").apply { delete() }
        val server = LocalServer.start(0, File("stubs/server/data"), events)
        // The device's free storage (the app checks for 5 MB before a download): 1 GB.
        ShadowStatFs.registerStats(OutputFiles.getStorageRoot(), 262144, 262144, 262144)
        System.setProperty("app.server", server.baseUrl())
        try {
            run()
        } finally {
            server.stop()
            println("Server event log ${events.path}:")
            events.takeIf { it.exists() }?.forEachLine { println("  $it") }
        }
    }

    /**
     * Colours the open page as a user would: number 1 from the palette and its areas, hints and the rewarded
     * one, the settings sheet, a zoom, a pan and the reset; leaves the page and finds it in My Works, continues
     * it from its action sheet, restarts it and fills it to the completion scene; then My Works' sheets.
     */
    private fun colour(main: FragmentActivity, bar: BottomNavigationView) {
        var filler = fillerView(main)
        val areas = filler.scene.controller!!.areaMap.values.sortedBy { it.center.label.toInt() }
        val palette = main.findViewById<ColorButtonRecyclerView>(R.id.color_button_recycler)!!
        val picked = { palette.buttonAdapter.states.filter { it.selected }.map { it.index } }
        tap(filler, areas.first { it.center.label == "2" })
        println("An area of number 2 tapped: the palette picks ${picked()}")
        palette.getChildAt(0).performClick()
        areas.filter { it.center.label == "1" }.forEach { tap(filler, it) }
        settle(2)
        val sounds = SoundPlayer::class.java.getDeclaredField("soundPool").apply { isAccessible = true }
            .get(SoundPlayer.factory.getInstance(main)) as SoundPool
        println("Number 1 filled: the palette picks ${picked()}; section sound played " +
            shadowOf(sounds).wasResourcePlayed(R.raw.secion_done) + "; vibrated for " +
            shadowOf(main.getSystemService(VibratorManager::class.java)!!.defaultVibrator).milliseconds + " ms")
        shot(main, "coloring_partial")
        main.findViewById<View>(R.id.coloring_btn_hint)!!.performClick()
        settle(2)
        shot(main, "coloring_hint")
        val screen = main.supportFragmentManager.fragments.filterIsInstance<ColoringEglFillerFragment>().single()
        println("Hints after one is used: " + screen.settingsRepository.countLiveData.value)
        repeat(3) { // two hints left, then the hint button offers the rewarded ad
            main.findViewById<View>(R.id.coloring_btn_hint)!!.performClick()
            settle(2)
        }
        // The ad's activity would cover the app and leave again; the stand-in shows none.
        controllers[main]!!.pause().resume()
        settle(4)
        println("Hints after the rewarded ad: " + screen.settingsRepository.countLiveData.value)
        shot(main, "coloring_hint_reward")
        main.findViewById<View>(R.id.coloring_btn_setting)!!.performClick()
        settle(2)
        val hintColor = { "#%08X".format(filler.scene.config.hintColorDark) }
        val before = hintColor()
        dialogs(main.supportFragmentManager).last().dialog!!.findViewById<ViewGroup>(R.id.dialog_setting_hint_pattern_container)!!
            .getChildAt(1).performClick()
        settle(1)
        println("Settings sheet: hint pattern 2 picked, the hint colour goes from $before to ${hintColor()}")
        shotDialog(main, "coloring_settings")
        dialogs(main.supportFragmentManager).last().dismiss()
        settle(1)
        filler.contentBounds!!.let { filler.scene.touchController!!.zoom(2f, it.centerX(), it.centerY(), 0f, 0f) }
        settle(1)
        println("Zoomed to ${filler.contentBounds}")
        filler.scene.touchController!!.pan(-100f, 0f)
        settle(1)
        println("Panned to ${filler.contentBounds}")
        main.findViewById<View>(R.id.coloring_btn_scale)!!.performClick()
        settle(1)
        println("Zoom reset to ${filler.contentBounds}")
        main.findViewById<View>(R.id.coloring_btn_go_back)!!.performClick()
        settle(4)
        bar.selectedItemId = R.id.navigation_my_works_host
        settle(3)
        shot(main, "my_works_progress")
        val works = main.window.decorView.findAll(RecyclerView::class.java).first { it.isShown && it.childCount > 0 }
        works.getChildAt(0).performClick()
        settle(3)
        shotDialog(main, "work_sheet")
        tapInDialog(main, R.id.operation_continue)
        settle(6)
        filler = fillerView(main)
        val left = filler.scene.controller!!.areaMap.values.filter { !it.colored }
        println("Reopened with ${areas.size - left.size} of ${areas.size} areas coloured")
        // Back, and restart the work from its sheet, behind the confirm dialog: nothing is coloured any more.
        main.findViewById<View>(R.id.coloring_btn_go_back)!!.performClick()
        settle(4)
        shownList(main, R.id.works_rv, 1).getChildAt(0).performClick()
        settle(2)
        tapInDialog(main, R.id.operation_restart)
        settle(1)
        shotDialog(main, "restart_confirm")
        tapInDialog(main, R.id.confirm_yes)
        settle(6)
        filler = fillerView(main)
        val restarted = filler.scene.controller!!.areaMap.values.toList()
        println("Restarted with ${restarted.count { it.colored }} of ${restarted.size} areas coloured")
        fillAll(main, filler)
        println("Left uncoloured: " + restarted.filter { !it.colored })
        settle(6)
        shot(main, "coloring_done")
        println("Dialogs: " + dialogs(main.supportFragmentManager).joinToString { it.javaClass.simpleName })
        shotDialog(main, "rate_us")
        tapInDialog(main, R.id.like_btn) // the store
        settle(1)
        println("Rate us, like: " + lastStarted(main))
        // The completion scene's replay, save and share.
        for (id in listOf(R.id.replay_ll, R.id.save_ll, R.id.share_ll)) main.findViewById<View>(id)!!.performClick()
        settle(4)
        println("Completion scene: replay, save (${ShadowToast.getTextOfLatestToast()}), share opens " +
            choosers(main))
        shot(main, "coloring_done_replayed")
        main.findViewById<View>(R.id.coloring_btn_continue)!!.performClick()
        settle(4)
        bar.selectedItemId = R.id.navigation_my_works_host
        settle(2)
        myWorksTab(main, 1)
        settle(2)
        shot(main, "my_works_completed")
        shownList(main, R.id.works_rv, 1).getChildAt(0).performClick()
        settle(2)
        val sheet = dialogs(main.supportFragmentManager).last().dialog!!
        for (id in listOf(R.id.operation_favorite, R.id.operation_save, R.id.operation_share)) sheet.findViewById<View>(id)!!.performClick()
        settle(2)
        println("Saved: ${ShadowToast.getTextOfLatestToast()}; share opens: " +
            choosers(main))
        shotDialog(main, "work_sheet_done")
        dialogs(main.supportFragmentManager).last().dismiss()
        myWorksTab(main, 2)
        settle(2)
        shot(main, "my_works_favorites")
        // Finished works hidden (settings): the library's grid, pulled to refresh, leaves out the finished page.
        for (hide in listOf(true, false)) {
            bar.selectedItemId = R.id.navigation_setting
            settle(1)
            main.findViewById<View>(R.id.hide_complete_switch)!!.performClick()
            settle(1)
            bar.selectedItemId = R.id.navigation_library_host
            settle(2)
            pull(shownList(main, R.id.pages_rv, 1))
            println("Latest, finished hidden $hide: " + gridIds(shownList(main, R.id.pages_rv, 1)))
            if (hide) shot(main, "library_hide_completed")
        }
        bar.selectedItemId = R.id.navigation_my_works_host
        settle(1)
        // A link to the finished page, while the app runs: its action sheet.
        controllers[main]!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("anc://page/builtin01")))
        settle(3)
        println("Link to a finished page: " + dialogs(main.supportFragmentManager).joinToString { it.javaClass.simpleName })
        shotDialog(main, "link_finished")
        // Delete, behind its confirm dialog: the work leaves My Works.
        tapInDialog(main, R.id.operation_trash)
        settle(1)
        tapInDialog(main, R.id.confirm_yes)
        settle(3)
        bar.selectedItemId = R.id.navigation_my_works_host
        settle(2)
        shot(main, "my_works_deleted")
    }

    /**
     * The settings tab: sound, vibration and auto-next switched off and a hint pattern picked, the three links,
     * the user guide, the debug dialog; then the app started again, where the choices stay.
     */
    private fun settings(main: FragmentActivity, bar: BottomNavigationView) {
        bar.selectedItemId = R.id.navigation_setting
        settle(2)
        for (id in listOf(R.id.dialog_setting_sound, R.id.dialog_setting_vibration, R.id.dialog_setting_auto_next)) {
            main.findViewById<CompoundButton>(id)!!.performClick()
        }
        main.findViewById<ViewGroup>(R.id.dialog_setting_hint_pattern_container)!!.getChildAt(2).performClick()
        for ((id, name) in listOf(R.id.policy_container to "Privacy", R.id.tos_container to "Terms", R.id.feedback_container to "Community")) {
            main.findViewById<View>(id)!!.performClick()
            settle(1)
            println("$name opens: " + lastStarted(main)?.let { "${it.action} ${it.data}" })
        }
        main.findViewById<View>(R.id.help_container)!!.performClick()
        settle(2)
        shot(main, "user_guide")
        main.onBackPressedDispatcher.onBackPressed()
        settle(1)
        val version = main.findViewById<View>(R.id.version_detail_tv)!!
        repeat(6) { version.performClick() } // six taps within 3 s
        settle(1)
        shotDialog(main, "debug_dialog")
        dialogs(main.supportFragmentManager).last().dismiss()
        settle(1)
        main.finish()
        val again = startApp()
        val againBar = again.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        againBar.selectedItemId = R.id.navigation_setting
        settle(2)
        println("After a restart, sound, vibration, auto-next: " + listOf(R.id.dialog_setting_sound, R.id.dialog_setting_vibration,
            R.id.dialog_setting_auto_next).map { again.findViewById<CompoundButton>(it)!!.isChecked } + "; hint pattern picked: " +
            again.findViewById<ViewGroup>(R.id.dialog_setting_hint_pattern_container)!!.let { c -> (0 until c.childCount).filter { c.getChildAt(it).isSelected } })
        shot(again, "settings_restarted")
        againBar.selectedItemId = R.id.navigation_library_host
        settle(2)
        val train = gridItems(shownList(again, R.id.pages_rv, 3)).first { it.id == "page06" }
        println("After a restart, the train is locked: " + RemotePageItem.isLocked(train))
        againBar.selectedItemId = R.id.navigation_setting
        settle(1)
        again.findViewById<View>(R.id.remove_ad_container)!!.performClick()
        settle(1)
        println("Remove ads: " + ShadowToast.getTextOfLatestToast())
        againBar.selectedItemId = R.id.navigation_my_works_host
        settle(2)
        shot(again, "my_works_restarted")
    }

    /** The library's albums tab, an album's detail, a page of the album, and back to the library. */
    private fun albums(main: FragmentActivity, bar: BottomNavigationView) {
        bar.selectedItemId = R.id.navigation_library_host
        settle(2)
        main.findViewById<View>(R.id.daily_banner)!!.performClick() // today's banner opens today's page
        settle(8)
        shot(main, "banner_daily")
        printScreen(main)
        main.findViewById<View>(R.id.coloring_btn_go_back)?.performClick()
        settle(4)
        main.findViewById<TabLayout>(R.id.category_home_tabs)!!.getTabAt(2)!!.select()
        settle(3)
        shot(main, "albums")
        shownList(main, R.id.albums_rv, 1).getChildAt(0).performClick()
        settle(3)
        shot(main, "album_detail")
        shownList(main, R.id.collects_rv, 1).getChildAt(0).performClick()
        settle(1)
        shot(main, "album_page_download") // the download scene and its progress
        settle(7)
        shot(main, "album_page")
        printScreen(main)
        main.findViewById<View>(R.id.coloring_btn_go_back)?.performClick()
        settle(4)
        main.findViewById<View>(R.id.back_iv)!!.performClick()
        settle(3)
        printScreen(main)
        shot(main, "library_back")
        main.findViewById<TabLayout>(R.id.category_home_tabs)!!.getTabAt(0)!!.select()
        settle(3)
        shot(main, "library_latest_again")
    }

    /** A locked page of the library: the reward step, then the page opens unlocked. */
    private fun locked(main: FragmentActivity) {
        main.findViewById<TabLayout>(R.id.category_home_tabs)!!.getTabAt(0)!!.select()
        val grid = shownList(main, R.id.pages_rv, 3)
        grid.getChildAt(2).performClick() // the train, locked in the sample catalog
        settle(1)
        println("Dialogs: " + dialogs(main.supportFragmentManager).joinToString { it.javaClass.simpleName })
        shot(main, "locked_tap")
        settle(3)
        // A shown ad is an activity over the app; the stand-in shows none, so the app is paused and
        // resumed here as that activity would.
        controllers[main]!!.pause().resume()
        settle(8)
        shot(main, "locked_opened")
        printScreen(main)
        main.findViewById<View>(R.id.coloring_btn_go_back)?.performClick()
        settle(4)
    }

    /** The list [id] on screen (not a neighbouring tab's) once it shows at least [count] items; waits up to 10 s. */
    private fun shownList(main: Activity, id: Int, count: Int): RecyclerView {
        repeat(10) {
            main.window.decorView.findAll(RecyclerView::class.java).firstOrNull {
                it.id == id && it.isShown && it.childCount >= count && IntArray(2).also(it::getLocationOnScreen)[0] in 0..100
            }?.let { return it }
            settle(1)
        }
        error("no list ${main.resources.getResourceEntryName(id)} with $count items on screen")
    }

    /** Picks each number left in the palette and taps its areas; the hint zooms in on an area too small to hit. */
    private fun fillAll(main: FragmentActivity, filler: FillerGlSurfaceView) {
        val palette = main.findViewById<ColorButtonRecyclerView>(R.id.color_button_recycler)!!
        for ((number, group) in filler.scene.controller!!.areaMap.values.filter { !it.colored }.groupBy { it.center.label.toInt() }) {
            palette.findViewHolderForAdapterPosition(palette.indexOfItem(number))?.itemView?.performClick()
            settle(1)
            for (area in group) {
                tap(filler, area)
                if (!area.colored) {
                    main.findViewById<View>(R.id.coloring_btn_hint)!!.performClick()
                    settle(2)
                    tap(filler, area)
                }
            }
        }
    }

    /** Starts the app from its launcher activity, the splash, and runs the screen it goes on to. */
    private fun startApp() = follow(Robolectric.buildActivity(SimpleSplashActivity::class.java).setup().get(), Duration.ofSeconds(5))

    /** The intent of the activity the app started last (Robolectric hands the newest first). */
    private fun lastStarted(main: Activity): Intent? = shadowOf(main.application).nextStartedActivity

    /** The ids of the pages [grid] holds. */
    /** The colouring screen's picture view. */
    private fun fillerView(main: Activity) = main.window.decorView.findAll(FillerGlSurfaceView::class.java).single()

    /** Picks the My Works tab [index] (unfinished, completed, favourites). */
    private fun myWorksTab(main: Activity, index: Int) =
        main.window.decorView.findAll(TabLayout::class.java).first { it.isShown }.getTabAt(index)!!.select()

    /** The share choosers among the activities started since the last look. */
    private fun choosers(main: Activity) =
        generateSequence { shadowOf(main.application).nextStartedActivity }.toList().filter { it.action == Intent.ACTION_CHOOSER }

    private fun gridIds(grid: RecyclerView) = gridItems(grid).map { it.id }

    private fun gridItems(grid: RecyclerView) = ((grid.adapter as ConcatAdapter).adapters[0] as PageListAdapter).snapshot().items

    /** Drags [view] down from its top as a finger would, and lets it go. */
    private fun pull(view: View) {
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f,
                MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0))
        }
        settle(4)
    }

    /** Taps the picture of [filler] where [area]'s number is shown. */
    private fun tap(filler: FillerGlSurfaceView, area: Area) {
        val bounds = filler.contentBounds!!
        val scale = bounds.width() / filler.scene.contentWidth
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            filler.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                bounds.left + area.center.x * scale, bounds.top + area.center.y * scale, 0))
        }
        settle(1)
    }

    /** Lets [seconds] pass on the main looper's clock and on the wall clock (network, disk). */
    private fun settle(seconds: Int) {
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            frame()
        }
    }

    /**
     * Draws the shown activities as the display would each frame: views that animate in draw (a pager's
     * scroll to the picked tab) move on only when drawn.
     */
    private fun frame() {
        for (activity in controllers.keys.filter { !it.isFinishing && it.window.decorView.width > 0 }) {
            val view = activity.window.decorView
            view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        }
    }

    private fun <T : View> View.findAll(type: Class<T>): List<T> =
        listOfNotNull(type.takeIf { it.isInstance(this) }?.cast(this)) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).findAll(type) } } ?: emptyList())

    /** Taps the view [id] in the newest dialog on screen. */
    private fun tapInDialog(activity: FragmentActivity, id: Int) =
        dialogs(activity.supportFragmentManager).last().dialog!!.findViewById<View>(id)!!.performClick()

    private fun printScreen(activity: FragmentActivity) =
        println("Screen: " + activity.supportFragmentManager.fragments.joinToString { it.javaClass.simpleName })

    private fun shotDialog(activity: FragmentActivity, name: String) =
        shot(dialogs(activity.supportFragmentManager).last().dialog!!.window!!.decorView, name)

    /** The dialogs shown by [manager] and by the fragments it holds, at any depth. */
    private fun dialogs(manager: FragmentManager): List<DialogFragment> =
        manager.fragments.flatMap { listOfNotNull(it as? DialogFragment) + dialogs(it.childFragmentManager) }

    private fun shot(activity: Activity, name: String) = shot(activity.window.decorView, name)

    private fun shot(view: View, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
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
        return Robolectric.buildActivity(type, next).setup().also { controllers[it.get()] = it }.get()
    }
    error("${from.javaClass.simpleName} started no activity within $wait")
}

/** The controllers of the activities [follow] started, to pause, resume or hand a new intent to them. */
val controllers = java.util.WeakHashMap<Activity, ActivityController<Activity>>()
