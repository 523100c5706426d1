/*
 * Saves a downloaded category list to the cache and parses it into the shared
 * PortalCategoryRepository only when its content changed. The body is streamed into a .tmp file
 * while an MD5 digest is taken. That digest is compared with the repository's cachedTag to decide
 * whether to replace the category_list file or discard the download.
 */
package app.repository

import com.google.gson.Gson
import com.mitadex.book.model.PortalData
import okhttp3.ResponseBody
import app.util2.OutputFiles
import java.io.File
import java.security.DigestInputStream
import java.security.MessageDigest

class CategoryListSaver(
    val portalList: PortalCategoryRepository,
    val body: ResponseBody
) {

    fun store() {
        var file = OutputFiles.getSubDir("cache", "page-list")
        val dir = File(file, "category_list")
        file = File(dir.absolutePath + ".tmp")
        val messageDigest = MessageDigest.getInstance("MD5")
        body.byteStream().use { input ->
            // The digest stream is not closed on its own; the body stream is closed by the outer use
            val digestInput = DigestInputStream(input, messageDigest)
            file.outputStream().use { fileOutput ->
                digestInput.copyTo(fileOutput, 8 * 1024)
            }
        }
        // Each byte becomes two lowercase hex digits, so the 16-byte digest gives a 32-character
        // tag; a byte of -1 formats as ff.
        val str = messageDigest.digest()
            .joinToString("") { "%02x".format(it
            ) }
        var b = false
        if (str != portalList.cachedTag) {
            // The tag is only updated if the rename succeeds, so a failed rename lets the same
            // content be retried.
            val flag = file.renameTo(dir)
            b = flag
        } else {
            file.delete()
        }
        if (b) {
            portalList.cachedTag = str
            dir.reader(charset = Charsets.UTF_8).buffered().use { reader ->
                val data = try {
                    val type = PortalDataType().type
                    val obj = Gson().fromJson<PortalData?>(reader, type)
                    obj?.resolveHeaderLinks()
                    obj
                } catch (throwable: java.lang.Exception) {
                    null
                }
                if (data != null) {
                    portalList.portalData = data
                    val livedata = portalList.portalLiveData
                    if (livedata != null) {
                        livedata.postValue(portalList.portalData)
                    }
                    portalList.refreshing.set(java.lang.Boolean.valueOf(true))
                }
            }
        }
    }
}
