/*
 * Groups the images, task groups and file paths that make up one loaded page. It also has two
 * mutable fields that start as null.
 */
package app.brimezo

import android.graphics.Bitmap
import app.filler.AreaGroup

data class PageBundle(
    val page: Bitmap,
    val map: Bitmap,
    val special: Bitmap?,
    val specialEtc2: EtcTexture?,
    val tasks: List<AreaGroup>,
    val taskFile: String?,
    val thumbFile: String?,
) {
    /**
     * These fields are not constructor properties, so the data class's equals, hashCode and copy
     * ignore them.
     */
    var numberImage: Bitmap? = null
    var savedIds: ArrayList<UInt>? = null

    /**
     * Lists sizes and bitmap configs only. Tasks and the number image are not included.
     */
    override fun toString(): String =
        StringBuilder().apply {
            appendLine("page: ${page.width}x${page.height}, bytes=${page.byteCount}, config=${page.config}")
            appendLine("map: ${map.width}x${map.height}, bytes=${map.byteCount}, config=${map.config}")
            // Optional images get a line only when they are present.
            if (special != null) {
                appendLine("special: ${special.width}x${special.height}, bytes=${special.byteCount}, config=${special.config}")
            }
            if (specialEtc2 != null) {
                appendLine("specialETC2: ${specialEtc2.width}x${specialEtc2.height}, bytes=${specialEtc2.data.capacity()}")
            }
        }.toString()
}
