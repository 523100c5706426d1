/*
 * Fills the portal category repository from a JSON file cached on disk, unless refreshing is
 * already set. The file is parsed with Gson and its header links are resolved. The result is
 * stored in portalData, posted to portalLiveData and marked by setting refreshing, so later calls
 * return early.
 */
package app.repository

import android.util.Log
import app.util2.OutputFiles
import com.google.gson.Gson
import com.mitadex.book.model.PortalData
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

internal class LoadFromCacheAction(
    private val portalList: PortalCategoryRepository,
) {
    fun loadFromCache() {
        try {
            // Если данные уже загружены, не перезаписываем их
            if (portalList.refreshing.get()) {
                return
            }

            val pageListDir: File = OutputFiles.getSubDir("cache", "page-list")
            val cacheFile = File(pageListDir, "category_list")
            // With no cache file nothing changes, and refreshing stays false.
            if (!cacheFile.exists()) {
                return
            }

            BufferedReader(
                InputStreamReader(
                    FileInputStream(cacheFile),
                    Charsets.UTF_8
                ), 8192
            ).use { reader ->
                // Нечитаемый кэш считается отсутствующим
                val cached: PortalData? = try {
                    val gson = Gson()
                    // An empty file yields null from Gson, which is handled like a parse failure.
                    val parsed = gson.fromJson<PortalData?>(reader, PortalDataType().type)
                    parsed?.resolveHeaderLinks()
                    parsed
                } catch (e: Exception) {
                    null
                }

                if (cached != null) {
                    portalList.portalData = cached
                    portalList.portalLiveData?.postValue(portalList.portalData)
                    // Помечаем, что данные загружены
                    portalList.refreshing.set(true)
                }
            }
        } catch (e: Throwable) {
            // Errors outside the parse, such as failing to open the file, are only logged.
            Log.e("PortalList", "load from cache failed", e)
        }
    }
}
