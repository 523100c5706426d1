/*
 * Turns page data into area lists: parseGroupsFromZip reads the current zip entry as JSON, labels
 * each area with its group's number and, for a patch factor other than 1, divides all geometry by
 * that factor; parseIds reads a JSON array of numeric strings.
 */
package app.filler

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.zip.ZipInputStream

object FillerDataLoader {
    @Throws(IOException::class)
    fun parseGroupsFromZip(
        stream: ZipInputStream,
        patch: Int
    ): List<AreaGroup> {
        // ConfigOrSaveLogger(0) sets ignoreUnknownKeys, so extra fields in the file are skipped
        // rather than failing the decode.
        val json = Json(builderAction = ConfigOrSaveLogger(0))
        val reader = BufferedReader(InputStreamReader(stream))
        var groups: List<AreaGroup>
        val sb = StringBuilder()
        titan@ while (true) {
            val line = reader.readLine() ?: break@titan
            sb.append(line)
        }
        groups = json.decodeFromString(ListSerializer(AreaGroup.serializer()), sb.toString())
        // Areas are labelled with the 1-based index of their group
        for ((i, group) in groups.withIndex()) {
            for (area in group.areas) {
                area.center.label = (i+1).toString()
            }
        }
        // New Area and AreaGroup objects replace the decoded ones; area ids, labels and group
        // colors carry over unchanged.
        if (patch != 1) {
            val f = patch.toFloat()
            val scaled = arrayListOf<AreaGroup>()
            for (group in groups) {
                val areas = mutableListOf<Area>()
                for (area in group.areas) {
                    val center = area.center
                    val centerNew = Center(
                        center.x / f,
                        center.y / f,
                        center.radius / f,
                        center.label
                    )
                    val r = area.rect
                    // Example with patch 2: rect left 10, top 20, width 30, height 40 becomes 4,
                    // 9, 17, 22, a one-unit margin on each side; center (100, 40) radius 10
                    // becomes (50, 20) radius 5.
                    val rect = FillRect(
                        r.left / f - 1,
                        r.top / f - 1,
                        r.width / f + 2,
                        r.height / f + 2
                    )
                    areas.add(Area(centerNew, area.areaId, rect))
                }
                scaled.add(
                    AreaGroup(
                        areas,
                        group.color
                    )
                )
            }
            groups = scaled
        }
        return groups
    }


    fun parseIds(s: String): ArrayList<UInt> {
        val ids = Json { ignoreUnknownKeys = true }.decodeFromString(ListSerializer(String.serializer()), s)
        val result = ArrayList<UInt>(ids.size)
        for (id in ids) {
            // toUInt throws NumberFormatException for any entry that is not a non-negative whole
            // number within UInt range.
            result.add(id.toUInt())
        }
        return result
    }

}
