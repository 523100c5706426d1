/*
 * Reads a page zip entry by entry and builds a PageBundle from entries chosen by name prefix.
 * BitmapFactory decodes the page, map and special images, a special.pkm entry goes into a direct
 * buffer as ETC data, and the config entry is parsed into task groups. The zip stream, and with it
 * the KeyedInputStream, is closed when the loop ends or throws.
 */
package app.brimezo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.filler.AreaGroup
import app.filler.FillerDataLoader
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object PageBundleParser {
    @Throws(IOException::class)
    fun loadPageBundle(input: KeyedInputStream, inSampleSize: Int, taskFile: String?, thumbFile: String?): PageBundle {
        val zipInputStream = ZipInputStream(input)
        var page: Bitmap? = null
        var map: Bitmap? = null
        var special: Bitmap? = null
        var specialEtc2: EtcTexture? = null
        var tasks: List<AreaGroup>? = null
        try {
        var entry: ZipEntry? = zipInputStream.getNextEntry()
        while (entry != null) {
            if (!entry.isDirectory) {
                val name = entry.name
                // special.pkm is tested before the broader special prefix, because that prefix
                // would also match it.
                if (name.startsWith("special.pkm", ignoreCase = false)) {
                    // PKM header: width and height are big-endian shorts at offsets 8 and 10
                    val header = ByteArray(16)
                    zipInputStream.read(header)
                    val width = ((header[8].toInt() and 0xFF) shl 8) or (header[9].toInt() and 0xFF)
                    val height = ((header[10].toInt() and 0xFF) shl 8) or (header[11].toInt() and 0xFF)
                    // ETC stores each 4x4 pixel block in 8 bytes, so a 256x128 texture needs
                    // 64*32*8 = 16384 bytes.
                    val size = (width / 4) * (height / 4) * 8
                    val data = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder())
                    val buf = ByteArray(8192)
                    // Each read stops at the buffer size or at the end of the entry, whichever
                    // comes first. A short entry leaves the buffer partly filled.
                    while (data.hasRemaining()) {
                        val read = zipInputStream.read(buf, 0, minOf(buf.size, data.remaining()))
                        if (read == -1) break
                        data.put(buf, 0, read)
                    }
                    // flip sets the limit to the bytes written and the position to 0, so the data
                    // is read from the start.
                    data.flip()
                    specialEtc2 = EtcTexture(data, width, height)
                } else if (name.startsWith("special", ignoreCase = false)) {
                    val bitmapOptions = BitmapFactory.Options()
                    // inSampleSize scales the decode down; for example, 2 gives half the width and
                    // height. The page image below is decoded at full size.
                    bitmapOptions.inSampleSize = inSampleSize
                    bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565
                    special = BitmapFactory.decodeStream(zipInputStream, null, bitmapOptions)
                } else if (name.startsWith("map", ignoreCase = false)) {
                    val bitmapOptions = BitmapFactory.Options()
                    bitmapOptions.inSampleSize = inSampleSize
                    bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565
                    map = BitmapFactory.decodeStream(zipInputStream, null, bitmapOptions)
                } else if (name.startsWith("page", ignoreCase = false)) {
                    val bitmapOptions = BitmapFactory.Options()
                    bitmapOptions.inPreferredConfig = Bitmap.Config.ALPHA_8
                    page = BitmapFactory.decodeStream(zipInputStream, null, bitmapOptions)
                } else if (name.startsWith("config", ignoreCase = false)) {
                    tasks = FillerDataLoader.parseGroupsFromZip(zipInputStream, inSampleSize)
                }
            }
            zipInputStream.closeEntry()
            entry = zipInputStream.getNextEntry()
        }
        } finally {
            zipInputStream.close()
        }
        // Entries can come in any order, so completeness is checked only after the whole zip has
        // been read. The special images stay optional.
        if (page == null || map == null || tasks == null) {
            throw Exception("Data not sufficient")
        }
        return PageBundle(page, map, special, specialEtc2, tasks, taskFile, thumbFile)
    }
}
