/*
 * Carries a saved list of task ids over to a new puzzle package by matching the config.json cells
 * of the old and new zip archives by position. migrate loads both configs and the old task list,
 * maps them through migrateTasks and writes the result with TaskFile.saveTaskList. An exact cell
 * mapping is used when group and cell counts match; otherwise buildTaskList falls back to using
 * only the old task count.
 */
package com.mitadex.art.eglfiller.loader

import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream
import kotlin.math.min
import taskconfig.TaskFile
import taskconfig.TaskGroup

object ConfigMigration {

    class MigrateException(message: String) : Exception(message)

    /**
     * Rebuild the task list from the new config alone:
     * - iterate config groups/cells in original order
     * - collect all their task ids
     * - take the first min(id count, old task count) items
     */
    fun buildTaskList(config: List<TaskGroup>, oldTaskList: List<UInt>): List<UInt> {
        /**
         * Only the size of the old list is used, not its ids. Config ids A,B,C,D,E with three old
         * tasks give A,B,C; two config ids with five old tasks give both ids.
         */
        val configTaskCount = oldTaskList.size
        if (configTaskCount == 0) return emptyList()

        val all = ArrayList<UInt>()

        for (g in config) {
            for (c in g.cells) {
                all.add(c.taskId)
            }
        }

        // Take first min(all.size, old task count) items
        val usable = min(all.size, configTaskCount)
        val trimmed = all.subList(0, usable)
        return trimmed
    }

    fun readConfigFromZip(inputStream: InputStream): List<TaskGroup>? {
        var zip: ZipInputStream? = null
        return try {
            zip = ZipInputStream(inputStream)
            var entry = zip.nextEntry
            while (entry != null) {
                val name = entry.name
                // The first entry whose name ends in config.json, at any depth, is parsed straight
                // from the zip stream, and later entries are not read.
                if (name.endsWith("config.json")) {
                    return TaskFile.parseConfig(zip)
                }
                zip.closeEntry()
                entry = zip.nextEntry
            }
            null
        } catch (e: IOException) {
            "getConfigFromZip: ${e.message}"
            null
        } finally {
            try {
                zip?.close()
            } catch (e: IOException) {
                "getConfigFromZip: ${e.message}"
            }
        }
    }

    fun readConfigFromZipFile(path: String): List<TaskGroup>? {
        var source: ZipSource? = null
        return try {
            val md5 = ZipSource.keyOf(path)
            source = ZipSource(BufferedInputStream(FileInputStream(path)), md5)
            // Any exception, including a missing file, yields null instead of propagating.
            readConfigFromZip(source)
        } catch (e: Exception) {
            "getConfigFromZipFile: ${e.message}"
            null
        } finally {
            try {
                source?.close()
            } catch (e: Exception) {
                "getConfigFromZipFile: ${e.message}"
            }
        }
    }

    /**
     * Maps the old task ids onto the new config cell by cell
     */
    fun migrateTasks(
        oldConfig: List<TaskGroup>?,
        newConfig: List<TaskGroup>,
        oldTaskList: List<UInt>,
    ): List<UInt> {
        // If old config missing -> rebuild by simple mapping
        if (oldConfig == null) {
            return buildTaskList(newConfig, oldTaskList)
        }

        // A different group count, or below it a different cell count in any group, means
        // positions no longer line up, so the simple rebuild is used.
        if (oldConfig.size != newConfig.size) {
            return buildTaskList(newConfig, oldTaskList)
        }

        // Build cell-level 1:1 mapping
        val map = HashMap<UInt, UInt>()

        for (i in oldConfig.indices) {
            if (oldConfig[i].cells.size != newConfig[i].cells.size) {
                return buildTaskList(newConfig, oldTaskList)
            }
            for (j in oldConfig[i].cells.indices) {
                // The old id at group i, cell j maps to the new id at the same place; if an old id
                // appears in several cells, the last one wins.
                map[oldConfig[i].cells[j].taskId] =
                    newConfig[i].cells[j].taskId
            }
        }

        for (entry in map) {
            val a = entry.key
            val b = entry.value
            "migrate: ${a.toString(16)}->${b.toString(16)}"
        }

        // Map old tasks  to new tasks, drop missing
        val result = ArrayList<UInt>()
        // Old group [0x10, 0x11] and new group [0x20, 0x21] with old tasks [0x11, 0x99] give
        // [0x21]; the old order is kept and unmatched ids are dropped.
        for (t in oldTaskList) {
            val mapped = map[t]
            if (mapped != null) result.add(mapped)
        }

        return result
    }

    /**
     * Public entry
     */
    @Throws(MigrateException::class, IOException::class)
    fun migrate(
        oldPngsZipPath: String?,
        newZip: String,
        oldTask: String,
        newTask: String,
    ) {
        // A null path or an unreadable old archive is not an error; oldConfig becomes null, and
        // migrateTasks then rebuilds the list from the new config alone.
        val oldConfig =
            if (oldPngsZipPath != null) readConfigFromZipFile(oldPngsZipPath) else null

        val newConfig = readConfigFromZipFile(newZip)
        val oldTaskList = TaskFile.loadTaskList(oldTask)

        // These checks run after all three reads, and each failure is reported as a
        // MigrateException naming the file that failed.
        if (oldTaskList == null) throw MigrateException("load old task list failed, file=$oldTask")
        if (newConfig == null) throw MigrateException("load new config failed, file=$newZip")

        val newTaskList = migrateTasks(oldConfig, newConfig, oldTaskList)

        TaskFile.saveTaskList(newTask, newTaskList)

        "migrate: oldSize=${oldTaskList.size}, newSize=${newTaskList.size}"

    }
}
