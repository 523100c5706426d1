/*
 * Deletes a work's database row, then removes its files named by workId: the PNG in outputs and
 * the entry in tasks_v3 always, plus the zip only when deleteZip is true.
 */
package app.repository

import app.util2.OutputFiles
import com.mitadex.book.model.Work

class WorkDeleteTask(
    private val storage: WorkStorage,
    private val work: Work,
    private val deleteZip: Boolean
) {
    suspend fun run() {
        storage.workDao.delete(work)  // 从数据库中删除
        val id = work.workId
        if (deleteZip) {
            // For workId "abc", this also removes zips_v3/abc.zip before the shared deletions.
            OutputFiles.deleteFileIn("zips_v3", "$id.zip")
            OutputFiles.deleteFileIn("outputs", "$id.png")
            OutputFiles.deleteFileIn("tasks_v3", id)
        } else {
            OutputFiles.deleteFileIn("outputs", "$id.png")
            OutputFiles.deleteFileIn("tasks_v3", id)
        }
    }
}
