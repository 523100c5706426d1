/*
 * Loads every work from the database into the shared storage.works map keyed by workId and
 * publishes it. It then starts a background file migration. The migration waits five seconds. It
 * then moves each work's old task directory into the v3 tasks directory and its old PNG into the
 * output directory as rawId.png, and removes the old directory. A preference flag records
 * completion, so later runs go straight to clearOldWorkDoneFiles.
 */
package app.repository

import app.storage.StoragePaths
import app.util2.OutputFiles
import app.util2.PreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

class WorkLoadTask(private val storage: WorkStorage) {
    suspend fun run() {
        val works = storage.workDao.getAll()
        // Clearing first drops works no longer in the database; if two rows share a workId, the
        // later one wins.
        storage.works.clear()
        for (work in works) {
            storage.works[work.workId] = work
        }
        storage.publishWorks()

        // Launched in appScope rather than awaited, so run returns once works are published and
        // the migration outlives the caller.
        storage.appScope.launch(Dispatchers.IO) {
            migratePngFiles()
        }
    }

    /**
     * 迁移之前版本的文件, 从旧的任务目录迁移到v3的tasks目录和outputs目录
     */
    private suspend fun migratePngFiles() {
        // 延迟启动
        delay(5000)
        val pref = storage.preferencesUtils.preferences
        if (pref.getBoolean("png_format_files_migrate", false)) {
            // 如果已经执行过旧文件迁移
            storage.clearOldWorkDoneFiles()
            return //立即返回
        }
        // With no works there is nothing to move, so the flag is set at once.
        if (storage.works.isEmpty()) {
            // 如果没有作品
            PreferencesUtils.putBoolean(pref, "png_format_files_migrate", true)
            storage.clearOldWorkDoneFiles()
            return // 立即返回
        }
        for (work in storage.works.values) {
            val v2TaskDirPath = StoragePaths.getTaskDirPath(work.workId)
            val v2TaskDirFile = File(v2TaskDirPath)

            // Only works whose directory at getTaskDirPath still exists are migrated; the rest are
            // skipped.
            if (v2TaskDirFile.exists()) {
                val v2OldTaskDirPath = StoragePaths.getV2TaskDirPath(work.workId)
                val v2OldOutputFilePath = StoragePaths.getV2PngPath(work.workId)
                OutputFiles.moveFile(
                    v2OldTaskDirPath,
                    OutputFiles.getTasksDirPath("v3"), work.workId
                )
                OutputFiles.moveFile(
                    v2OldOutputFilePath,
                    OutputFiles.getOutputDirPath(),
                    "${work.rawId}.png"
                )
                if (v2TaskDirPath.isNotEmpty()) {
                    val v2TaskDirFile = File(v2TaskDirPath)
                    //删除旧的目录
                    v2TaskDirFile.deleteRecursively()
                }
            }
        }

        //更新配置
        PreferencesUtils.putBoolean(pref, "png_format_files_migrate", true)
        storage.clearOldWorkDoneFiles()
    }
}
