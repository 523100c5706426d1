/*
 * Carries a saved list of task area ids over from one page zip to a new one and writes the result
 * as JSON. migrateTaskList gets each zip's config through readConfigFile, which opens the file
 * with KeyedInputStream and lets readConfigFromZip find the config.json entry. When both configs
 * have matching group and area counts, old ids are mapped by position; otherwise buildTaskList
 * takes ids from the new config. Read failures in the config helpers become null, not exceptions.
 */
package app.brimezo

import app.filler.AreaGroup
import app.filler.FillerDataLoader
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToStream
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

object BrimeZoUtils {
    /**
     * Thrown when the old task list or the new config cannot be loaded.
     */
    class LoadException(message: String) : Exception(message)

    @OptIn(ExperimentalSerializationApi::class)
    @Throws(IOException::class, LoadException::class)
    fun migrateTaskList(oldZipFile: String?, newZip: String, oldTask: String, newTask: String) {
        /**
         * A missing or unreadable old zip is not an error; a null oldConfig only forces the
         * rebuilt list below.
         */
        val oldConfig = oldZipFile?.let { readConfigFile(it) }
        val newConfig = readConfigFile(newZip)
        val oldTaskList = File(oldTask).takeIf { it.exists() }?.readText()?.let {
            FillerDataLoader.parseIds(it)
        }

        /**
         * Example: configs with groups of 3 and 5 areas in both zips map ids one to one, but 3 and
         * 6 areas in the new zip rebuild the list from the new config. Old ids that are not in the
         * old config are dropped by mapNotNull.
         */
        val taskIds = when {
            oldTaskList == null -> throw LoadException("load old task list failed, file=$oldTask")
            newConfig == null -> throw LoadException("load new config failed, file=$newZip")
            oldConfig == null || newConfig.size != oldConfig.size ||
                newConfig.indices.any { newConfig[it].areas.size != oldConfig[it].areas.size } ->
                buildTaskList(newConfig, oldTaskList.orEmpty())
            else -> {
                // Maps each area id of the old config to the id at the same position in the new config
                val idMapper = HashMap<UInt, UInt>().apply {
                    for (g in newConfig.indices) {
                        for (k in 0 until newConfig[g].areas.size) {
                            this[oldConfig[g].areas[k].areaId] = newConfig[g].areas[k].areaId
                        }
                    }
                }
                oldTaskList.mapNotNull { idMapper[it] }
            }
        }
        /**
         * Ids are written as base-10 strings in a JSON array, such as ["12","40"]. A write error
         * is rethrown with the original error as its cause.
         */
        var outputStream: FileOutputStream? = null
        try {
            val taskIdsCopy = taskIds.map { it.toString(10) }
            outputStream = FileOutputStream(newTask)
            Json.encodeToStream(ListSerializer(String.serializer()), taskIdsCopy, outputStream)
            outputStream.close()
        } catch (e: IOException) {
            throw IOException("saveTaskList failed", e)
        } finally {
            try {
                outputStream?.close()
            } catch (e1: IOException) {
            }
        }
    }

    private fun readConfigFile(path: String): List<AreaGroup>? {
        var zipStream: KeyedInputStream? = null
        try {
            val key = KeyedInputStream.FileNameParser.baseName(path)
            zipStream = KeyedInputStream(BufferedInputStream(FileInputStream(path)), key)
            return readConfigFromZip(zipStream)
        } catch (e: Exception) {
            return null
        } finally {
            try {
                zipStream?.close()
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Keeps as many ids as the old list had, taken in group and area order from the new config.
     * For example, 4 old ids against 10 new areas give the first 4 area ids, and an empty old list
     * gives an empty result.
     */
    private fun buildTaskList(config: List<AreaGroup>, oldTaskList: List<UInt>): List<UInt> =
        if (oldTaskList.isEmpty()) {
            emptyList()
        } else {
            buildList {
                for (group in config) {
                    for (area in group.areas) {
                        add(area.areaId)
                    }
                }
            }.let { it.subList(0, minOf(it.size, oldTaskList.size)) }
        }

    /**
     * Only the first entry whose name ends in config.json is parsed. If no entry matches or
     * reading fails, the result is null.
     */
    private fun readConfigFromZip(zipStream: KeyedInputStream): List<AreaGroup>? {
        var config: List<AreaGroup>? = null
        var zipInputStream: ZipInputStream? = null
        try {
            zipInputStream = ZipInputStream(zipStream)
            var entry = zipInputStream.nextEntry
            while (entry != null) {
                if (entry.name.endsWith("config.json")) {
                    config = FillerDataLoader.parseGroupsFromZip(zipInputStream, patch = 1)
                    break
                }
                zipInputStream.closeEntry()
                entry = zipInputStream.nextEntry
            }
        } catch (e: IOException) {
        } finally {
            try {
                zipInputStream?.close()
            } catch (e1: IOException) {
            }
        }
        return config
    }
}
