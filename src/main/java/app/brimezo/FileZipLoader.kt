/*
 * Loads a page bundle from a zip file on disk, keyed by the file's base name. Each load also sets
 * the file's modification time to now.
 */
package app.brimezo

import android.content.Context
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class FileZipLoader(
    @Suppress("unused")
    private val context: Context,
    private val path: String,
    private val taskFile: String?,
    private val thumbFile: String?,
) : PageLoader {
    @Throws(IOException::class)
    override fun load(page: Int): PageBundle {
        // The timestamp is updated before parsing, so it changes even if the load then fails.
        File(path).setLastModified(System.currentTimeMillis())

        val key = KeyedInputStream.FileNameParser.baseName(path)
        val input = KeyedInputStream(BufferedInputStream(FileInputStream(path)), key)
        val taskFile = taskFile
        return PageBundleParser.loadPageBundle(input = input, inSampleSize = page, taskFile = taskFile, thumbFile = thumbFile)
    }
}
