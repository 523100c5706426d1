/*
 * Restores AlbumsList from the JSON cache file cache/page-list/<albumsType>, the same file
 * RefreshAlbumsAction writes. A missing file leaves the list untouched.
 */
package app.repository

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitadex.book.model.AlbumsData
import app.util2.OutputFiles
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

class LoadAlbumsFromCache(
    private val albums: AlbumsList,
) {
    fun run() {
        val pagesDir = OutputFiles.getSubDir("cache", "page-list")
        val serverVersionFile = File(pagesDir, albums.albumsType)
        if (!serverVersionFile.exists()) return

        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(
                InputStreamReader(FileInputStream(serverVersionFile), Charsets.UTF_8),
                8 * 1024,
            )

            // Gson errors are caught here, so a corrupt cache is only logged and leaves the list
            // untouched, and the outer finally still closes the reader.
            val data: AlbumsData? = try {
                val type = object : TypeToken<AlbumsData>() {}.type
                Gson().fromJson<AlbumsData?>(reader, type)
            } catch (e: Exception) {
                Log.e("AlbumsList", "parse failed", e)
                null
            }

            if (data != null) {
                albums.albums = data
                albums.albumsLiveData?.postValue(albums.albums)
                // stopped is set only after a successful parse. postValue lets this run off the
                // main thread.
                albums.stopped.set(true)
            }
        } finally {
            if (reader != null) {
                reader.close()
            }
        }
    }
}
