/*
 * Drives a built-in page from view model to palette under Robolectric. Output directories go to a
 * temporary folder, untouched collaborators are Mockito mocks, and the view model comes from its
 * generated factory. The engine view loads on an IO scope while the test thread idles the main
 * looper. The FillerCallback therefore stores onLoaded's list and progress in fields the test
 * polls, and any onError fails the test through an AssertionError.
 */
package com.mitadex.book.viewmodel

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.callback.GroupSummary
import app.repository.AppSettingsRepository
import app.repository.BillingRepository
import app.repository.DownloadManager
import app.repository.WorkStorage
import app.service.ColorService
import app.ui.FillerCallback
import app.util2.OutputFiles
import app.util2.PreferencesUtils
import com.mitadex.art.eglfiller.core.FillerGlSurfaceView
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.view.colorbutton.ColorButtonRecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The colouring screen opens a built-in page the way ColoringEglFillerFragment does: its view
 * model finds the page in the assets (no download) and gives the loader, the engine view loads it
 * and reports onLoaded, and the numbers go into the palette.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ColoringEglFillerViewModelTest {
    @get:Rule val dir = TemporaryFolder()

    /**
     * Stays null until onLoaded fires; the wait loop below checks it after each looper pass.
     */
    private var loaded: List<GroupSummary>? = null
    /**
     * Starts at -1, so a reported 0 can be told apart from no report at all.
     */
    private var progress = -1f

    private val callback = object : FillerCallback {
        override fun onRenderStart() {}
        override fun onError(e: Throwable) { throw AssertionError(e) }
        override fun onLoaded(list: List<GroupSummary>, progress: Float) { loaded = list; this@ColoringEglFillerViewModelTest.progress = progress }
        override fun onScaleChanged(scale: Float, minScale: Float, scaled: Boolean) {}
        override fun onNumberSelected(number: Int) {}
        override fun onFillTouched() {}
        override fun onFillSuccess(number: Int, doneCount: Int, progress: Float, totalProgress: Float) {}
        override fun onNumberDone(number: Int) {}
        override fun onAllDone() {}
        override fun onHintUsed(number: Int) {}
        override fun onHintFailed(reason: FillerCallback.HintFailReason) {}
        override fun onReplay() {}
        override fun onThumbnail(bitmap: Bitmap) {}
        override fun onWarning(e: Throwable) {}
    }

    @Test
    fun builtInPageOpensWithItsPalette() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Files the page writes land in the temporary folder, which the rule deletes after the
        // test.
        OutputFiles.filesDirOverride = dir.root
        OutputFiles.externalDirOverride = dir.root
        val colorService = mock(ColorService::class.java)
        `when`(colorService.appContext).thenReturn(activity.applicationContext)
        val settings = mock(AppSettingsRepository::class.java)
        `when`(settings.themeLiveData).thenReturn(MutableLiveData("circle_blue_darker"))
        val viewModel = ColoringEglFillerViewModel_Factory.newInstance(
            activity.applicationContext, colorService, mock(WorkStorage::class.java), settings,
            mock(BillingRepository::class.java), mock(DownloadManager::class.java), mock(PreferencesUtils::class.java)
        )
        // buildIn = true with a zip path under build_in_pages lets the page be found in the assets
        // without a download.
        viewModel.pageItem = RemotePageItem(id = "builtin01", thumb = null, buildIn = true, zip = "build_in_pages/builtin01.zip")

        // checkColorResource must report the page's resource present before the view is given the
        // loader.
        assertTrue(viewModel.checkColorResource())
        val view = FillerGlSurfaceView(activity, callback, 1, false, CoroutineScope(Dispatchers.IO))
        activity.setContentView(view)
        val hintColors = viewModel.getHintPatternColor()
        // The first two colours of the pattern go to the view before setLoader starts the load.
        view.setHintColor(hintColors[0], hintColors[1])
        view.setLoader(viewModel.getFillerLoader())
        // return@repeat ends only the current iteration. After the load, the remaining iterations
        // still idle the looper but skip the sleep. Before it, each waits 10 ms, about 5 s in all.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (loaded != null) return@repeat
            Thread.sleep(10)
        }

        val list = loaded ?: throw AssertionError("the page did not load")
        assertTrue(list.isNotEmpty())
        // A page just opened has nothing coloured, so its progress is 0.
        assertEquals(0f, progress)
        val palette = ColorButtonRecyclerView(activity)
        // Each button's fill is doneCount / totalCount; 3 of 12 areas done gives 0.25. toFloat
        // keeps integer division from turning that into 0.
        palette.setData(list.map { palette.createItem(it.color, it.number, it.doneCount.toFloat() / it.totalCount) })
        // One button per summary, in the summaries' order.
        assertEquals(list.map { it.number }, palette.buttonAdapter.states.map { it.index })

        // A number whose areas are all coloured leaves the palette (with its explosion).
        activity.setContentView(palette)
        // Progress 1f marks the first number as complete.
        palette.updateProgress(list[0].number, 1f)
        // Twenty 100 ms steps advance the looper clock by 2 s, giving the removal animation time
        // to finish before the adapter is checked.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
        assertEquals(list.drop(1).map { it.number }, palette.buttonAdapter.states.map { it.index })
    }
}
