/*
 * Downloads the albums JSON from albumsUrl and streams it to a temp file while hashing it with
 * MD5. The cache file is replaced and reparsed only when that hash differs from cachedAlbumsJson.
 * The parse step mirrors LoadAlbumsFromCache: it fills albums, posts to albumsLiveData and sets
 * stopped. Network errors and non-2xx statuses reach the caller as exceptions.
 */
package app.repository

import android.util.Log
import app.util2.HttpClients
import app.util2.OutputFiles
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitadex.book.model.AlbumsData
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.security.DigestInputStream
import java.security.MessageDigest
import okhttp3.Request

class RefreshAlbumsAction(
    private val albums: AlbumsList,
) {
    fun run() {
        val factory = HttpClients.factory
        val url = albums.albumsUrl
        // A null or blank URL throws IllegalArgumentException before any request is made.
        require(!(url.isNullOrBlank())) { "url can not be null" }

        val request = Request.Builder().url(url).build()
        val response =
            factory.client.newCall(request).execute()
        // The status code is read, and the response is closed to release its connection, before
        // the throw.
        if (!response.isSuccessful) {
            val code: Int = response.code
            response.close()
            throw IOException("OkHttp Request failed. code=$code")
        }

        val body = response.body
        if (body == null) return

        val pagesDir = OutputFiles.getSubDir("cache", "page-list")
        val albumFile = File(pagesDir, albums.albumsType)
        // Writing to "<type>.tmp" first keeps the previous cache file intact if the download stops
        // midway.
        val serverJson = File(albumFile.absolutePath + ".tmp")

        // DigestInputStream updates the digest as bytes pass through during the copy, so the file
        // is hashed without being read a second time.
        val digest = MessageDigest.getInstance("MD5")
        body.byteStream().use { input ->
            DigestInputStream(input, digest).use { digestStream ->
                FileOutputStream(serverJson).use { output ->
                    digestStream.copyTo(output, 8 * 1024)
                }
            }
        }
        val bytes = digest.digest()
        val HEX = "0123456789abcdef".toCharArray()
        // Each byte becomes two lowercase hex chars, high nibble first. For example, 0x3A gives
        // '3' then 'a', so a 16-byte MD5 yields 32 chars.
        val chars = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            val v = bytes[i].toInt() and 0xff
            chars[i * 2] = HEX[v ushr 4]
            chars[i * 2 + 1] = HEX[v and 0x0F]
        }
        val hex = String(chars)
        // Unchanged download: drop the temp file and keep the current data
        if (albums.cachedAlbumsJson == hex) {
            serverJson.delete()
            return
        } else {
            // If the rename fails, the temp file stays and cachedAlbumsJson keeps the old hash, so
            // the next refresh compares against it again.
            if (serverJson.renameTo(albumFile)) {
                albums.cachedAlbumsJson = hex
                var reader: BufferedReader? = null
                try {
                    reader = BufferedReader(
                        InputStreamReader(FileInputStream(albumFile), Charsets.UTF_8),
                        8 * 1024,
                    )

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
                        albums.stopped.set(true)
                    }
                } finally {
                    if (reader != null) {
                        reader.close()
                    }
                }
            }
        }
    }
}
