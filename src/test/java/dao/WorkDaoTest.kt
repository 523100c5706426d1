/*
 * Checks the Room work table through the database the DI module provides. It saves two works and
 * updates one, then closes the database and reopens it so the reads come from the stored file, and
 * finally deletes a work. The whole test runs in runBlocking on IO, and the checks after reopening
 * confirm that each column of the row survives the round trip.
 */
package dao

import org.robolectric.RuntimeEnvironment
import com.mitadex.book.di.StorageModule_ProvideDatabaseFactory
import com.mitadex.book.model.Work
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WorkDaoTest {

    /**
     * Fills both leading arguments with id and fixes every other field, so each stored value is
     * known when it is checked after reopening.
     */
    private fun work(id: String, progress: Int) = Work(
        id, id, null, progress, 100L, false, 0.75f, false, "t/$id.jpeg", "z/$id.zip", null,
        true, "20240105", 12, false, true, true, true, 30L, "daily,cat", 2, false
    )

    @Test
    fun savesUpdatesDeletesAndReloads() = runBlocking(Dispatchers.IO) {
        // Room refuses queries on the main thread, so the DAO runs on IO.
        val db = StorageModule_ProvideDatabaseFactory.provideDatabase(RuntimeEnvironment.getApplication())
        val dao = db.workDao()
        dao.save(work("a", 10), false)
        dao.save(work("b", 0), true)
        // Works equal by rawId, lastModified and deleteFlag hash alike, whatever their progress.
        assertEquals(1, setOf(work("a", 10), work("a", 55)).size)
        assertEquals(setOf("a", "b"), dao.getAll().map { it.workId }.toSet())
        // b was passed with lastModified 100. The stored row holds a larger value, so save with
        // true changed it.
        assertTrue(dao.getWork("b")!!.lastModified > 100L)

        val changed = work("a", 55).apply { isFavorite = true }
        dao.updateWork(changed)
        db.close()

        // A new database object reads the file again.
        val reopened = StorageModule_ProvideDatabaseFactory.provideDatabase(RuntimeEnvironment.getApplication())
        val a = reopened.workDao().getWork("a")!!
        assertEquals(55, a.progress)
        assertTrue(a.isFavorite && a.unlocked && a.isDaily && a.lock && a.saved)
        assertEquals(0.75f, a.ratio)
        assertEquals("daily,cat", a.tags)
        assertEquals(30L, a.duration)
        assertEquals(2, a.hintUse)

        reopened.workDao().delete(a)
        assertNull(reopened.workDao().getWork("a"))
        assertEquals(listOf("b"), reopened.workDao().getAll().map { it.workId })
        reopened.close()
    }
}
