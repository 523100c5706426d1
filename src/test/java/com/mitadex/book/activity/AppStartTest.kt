/*
 * Starts the app from SimpleSplashActivity under Robolectric and follows it to MainActivity. It
 * checks that each bottom tab shows its screen, that the splash title keeps its dimension size
 * when the device is not low-end, and that links open the right place. Both share-link forms open
 * a new page's dialog. A link to a finished page opens its action sheet, and a link to a started
 * one opens the colouring screen. follow registers each MainActivity's controller, which the last
 * test uses to hand it new intents.
 */
package com.mitadex.book.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import app.ui.NavFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.fragment.CategoryHomeFragment
import com.mitadex.book.fragment.DailyFragment
import com.mitadex.book.fragment.DeeplinkDialog
import com.mitadex.book.fragment.MyWorksCategoryFragment
import com.mitadex.book.fragment.SettingFragment
import com.mitadex.book.launcher.controllers
import com.mitadex.book.launcher.follow
import com.mitadex.book.fragment.ColoringEglFillerFragment
import com.mitadex.book.fragment.OperationDialog
import app.service.ColorService
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock
import com.mitadex.book.model.RemotePageItem
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun splashOpensMainScreenWhoseTabsEachShowTheirScreen() {
        val splash = Robolectric.buildActivity(SimpleSplashActivity::class.java).setup().get()
        // follow advances the main looper in 100 ms steps for up to 5 s until the splash starts
        // its next activity.
        val main = follow(splash, Duration.ofSeconds(5)) as MainActivity
        val nav = main.supportFragmentManager.findFragmentByTag("NavFragment") as NavFragment
        val bar = nav.requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        // Four tabs, and the library tab is shown at start.
        assertEquals(4, bar.menu.size())
        assertTrue(nav.activeFragment is CategoryHomeFragment)
        val tabs = mapOf(
            R.id.navigation_my_works_host to MyWorksCategoryFragment::class.java,
            R.id.navigation_daily to DailyFragment::class.java,
            R.id.navigation_setting to SettingFragment::class.java,
            R.id.navigation_library_host to CategoryHomeFragment::class.java,
        )
        for ((id, screen) in tabs) {
            bar.selectedItemId = id
            // Selecting a tab posts the fragment switch, which only runs once the looper is idled.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(screen.isInstance(nav.activeFragment))
            assertTrue(nav.activeFragment!!.isVisible)
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun onADeviceThatIsNotLowEndTheSplashTitleHasItsDimensionSize() {
        // This first splash is built only to reach the DeviceConfig it holds.
        val config = Robolectric.buildActivity(SimpleSplashActivity::class.java).setup().get().deviceConfig.get()
        // Setup is marked done under its lock, so the app's own setup cannot mark the device
        // low-end after this.
        runBlocking { config.loadMutex.withLock { config.initializedFlow.value = true; config.lowDevice = false } }
        // A second splash is built after the flags are set, so it reads lowDevice as false when it
        // lays out its title.
        val splash = Robolectric.buildActivity(SimpleSplashActivity::class.java).setup().get()
        // The title is the second child of the animation view's parent.
        val size = ((splash.animationView!!.parent as ViewGroup).getChildAt(1) as TextView).textSize
        assertEquals(splash.resources.getDimension(R.dimen.splash_title_size), size, 0.01f)
    }

    @Test
    fun bothLinkFormsOpenTheLinkedNewPageInTheLinkDialog() {
        // The custom-scheme form and the https share form name the same page.
        for (link in listOf("anc://page/page02", "https://links.example/share/page02")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            val splash = Robolectric.buildActivity(SimpleSplashActivity::class.java, intent).setup().get()
            val main = follow(splash, Duration.ofSeconds(5)) as MainActivity
            // One second on the looper clock lets the home screen show the dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val nav = main.supportFragmentManager.findFragmentByTag("NavFragment") as NavFragment
            val home = nav.activeFragment as CategoryHomeFragment
            val dialog = home.childFragmentManager.findFragmentByTag("DeeplinkDialog") as DeeplinkDialog
            val page = dialog.requireArguments().getSerializable("args_page_item") as RemotePageItem
            // The link is the assertion message, so a failure names the form that failed.
            assertEquals(link, "page02", page.id)
        }
    }

    @Test
    fun aLinkToAFinishedPageOpensItsActionSheetAndToAStartedOneTheColouringScreen() {
        val main = follow(Robolectric.buildActivity(SimpleSplashActivity::class.java).setup().get(), Duration.ofSeconds(5)) as MainActivity
        val home = (main.supportFragmentManager.findFragmentByTag("NavFragment") as NavFragment).activeFragment as CategoryHomeFragment
        val storage = home.viewModel.workStorage
        // page02 is saved at 40 percent, which counts as started, and page03 at 100, which counts
        // as finished.
        for ((id, progress) in listOf("page02" to 40, "page03" to 100)) runBlocking {
            storage.saveWork(storage.workFromPageItem(ColorService.createRemotePageItem(id)).also { it.progress = progress }, true)
        }
        // Reaches the running MainActivity through the controller follow stored, as a link
        // arriving while the app is open would.
        controllers[main]!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/share/page03")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val sheet = home.childFragmentManager.findFragmentByTag("operationDialog") as OperationDialog
        // The sheet is dismissed before the second link.
        sheet.dismiss()
        controllers[main]!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("anc://page/page02")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The started page replaces the screen in the activity's fragment container.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_container) is ColoringEglFillerFragment)
    }
}
