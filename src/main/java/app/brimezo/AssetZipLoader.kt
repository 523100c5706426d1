/*
 * Loads a page bundle from a zip stored in the app's assets. It reads the zip through
 * KeyedInputStream, keyed by the asset's base name, and passes it to PageBundleParser.
 */
package app.brimezo

import android.content.Context
import java.io.BufferedInputStream
import java.io.IOException

class AssetZipLoader(
    private val context: Context,
    private val path: String,
    private val taskFile: String?,
    private val thumbFile: String?,
) : PageLoader {
    @Throws(IOException::class)
    override fun load(page: Int): PageBundle {
        // A new stream is opened on each call, and PageBundleParser closes it when parsing ends.
        val assets = context.assets
        val key = KeyedInputStream.FileNameParser.baseName(path)
        return PageBundleParser.loadPageBundle(
            input = KeyedInputStream(BufferedInputStream(assets.open(path)), key),
            inSampleSize = page,
            taskFile = taskFile,
            thumbFile = thumbFile,
        )
    }

    override fun toString(): String = "AssetZipLoader(path=$path, taskFile=$taskFile, thumbFile=$thumbFile)"
}
