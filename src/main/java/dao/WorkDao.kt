package dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.mitadex.book.model.Work

/**
 * The works table (AppDatabase): one row per page the user has started, keyed by workId.
 */
@Dao
interface WorkDao {
    @Query("SELECT * FROM works")
    fun getAll(): List<Work>

    @Query("SELECT * FROM works WHERE workId = :workId")
    fun getWork(workId: String): Work?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(work: Work)

    @Delete
    fun delete(work: Work)

    /**
     * Inserts or replaces the row. pin stamps lastModified now, so the work sorts first in My Works.
     */
    @Transaction
    fun save(work: Work, pin: Boolean) {
        if (pin) work.lastModified = System.currentTimeMillis()
        insert(work)
    }

    /**
     * Inserts or replaces the row and returns the work: a page made favourite before it was ever
     * coloured has no row yet.
     */
    @Transaction
    fun updateWork(work: Work): Work {
        insert(work)
        return work
    }
}
