/*
 * Checks My Works on a real service graph from testColorService. MyWorksFragment.filterWorks
 * splits works into unfinished and completed by progress. WorkViewModel's restart and delete reset
 * the stored work and remove its PNG, and delete also removes the downloaded zip. A local start
 * function puts the same work and files back before each action, so both actions begin from the
 * same state.
 */
package com.mitadex.book.fragment

import android.os.Looper
import app.repository.DownloadManager
import app.util2.OutputFiles
import com.mitadex.book.model.Work
import com.mitadex.book.viewmodel.WorkViewModel
import java.io.File
import app.service.testColorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** My Works: the unfinished / completed split, and what the action sheet's restart and delete run. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MyWorksTest {

    /**
     * Only id and progress vary; every other Work field is a fixed value.
     */
    private fun work(id: String, progress: Int) = Work(
        id, id, null, progress, 100L, false, 1f, false, "t", "z", null,
        false, null, 0, false, false, false, false, 0L, null, 0, false
    )

    @Test
    fun unfinishedAndCompletedAreSplitByProgress() {
        // Progress 0 counts as neither unfinished nor completed, 99 counts as unfinished, and only
        // 100 counts as completed.
        val works = listOf(work("new", 0), work("started", 30), work("almost", 99), work("done", 100))
        val fragment = MyWorksFragment.create("unfinished")
        assertEquals(listOf("started", "almost"), fragment.filterWorks(works, "unfinished")!!.map { it.workId })
        assertEquals(listOf("done"), fragment.filterWorks(works, "completed")!!.map { it.workId })
    }

    @Test
    fun restartKeepsTheZipAndDeleteRemovesItBothResetTheWork() {
        val ctx = RuntimeEnvironment.getApplication()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // One DownloadManager is shared by the service and the view model.
        val downloads = DownloadManager(scope, ctx)
        val service = testColorService(ctx, scope, downloads)
        val storage = service.workStorage
        val dao = storage.workDao
        val viewModel = WorkViewModel(service, downloads, storage)
        // Both paths come from OutputFiles for work id w1; the zip's also takes v3.
        val png = File(OutputFiles.getPngPath("w1"))
        val zip = File(OutputFiles.getZipPath("w1", "v3"))

        // Saves the work at 60 percent and writes both files, creating their folders first.
        fun start() = runBlocking {
            storage.saveWork(work("w1", 60), true)
            png.parentFile!!.mkdirs(); png.writeText("png")
            zip.parentFile!!.mkdirs(); zip.writeText("zip")
        }

        // Restart (the sheet's REQUEST_RESTART path: MyWorksFragment.onRestart).
        start()
        var restarted = false
        viewModel.restartWork(service.getPageItem(storage.getWork("w1")!!)) { restarted = true }
        // The callback is delivered through the main looper, so the test idles it until the flag
        // flips.
        while (!restarted) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, storage.getWork("w1")!!.progress)
        // The database row is gone while storage still returns the work at progress 0.
        assertNull(runBlocking(Dispatchers.IO) { dao.getWork("w1") })
        assertFalse(png.exists())
        assertTrue(zip.exists())

        // Delete (REQUEST_TRASH: MyWorksFragment.onDelete); the zip goes too.
        start()
        viewModel.deleteWork(service.getPageItem(storage.getWork("w1")!!))
        // Deletion finishes off the main thread, so the loop idles until the zip is gone and the
        // progress is back at 0.
        while (zip.exists() || storage.getWork("w1")!!.progress != 0) shadowOf(Looper.getMainLooper()).idle()
        assertNull(runBlocking(Dispatchers.IO) { dao.getWork("w1") })
        assertFalse(png.exists())
        // The reset work has progress 0, so the unfinished list comes back empty.
        val split = MyWorksFragment.create("unfinished").filterWorks(storage.works.values.toList(), "unfinished")
        assertEquals(emptyList<Work>(), split)
    }
}
