/*
 * Checks whether a page's colouring zip is on the device. A page whose id is among the built-in
 * pages is looked for as an app asset under build_in_pages. Any other page is looked for as a file
 * in the zips_v3 documents directory.
 */
package app.service

import app.util2.OutputFiles
import java.io.File

class CheckColorResourceAction(
    private val fileName: String,
    private val service: ColorService,
) {
    suspend fun run(): Boolean {
        var flag = false
        val item = ColorService.createRemotePageItem(fileName)
        if (service.buildInPages.getPagesByTag(null).any { it.id == item.id }) {
            with(service.appContext) {
                val assetsFileName = "${fileName}.zip"
                try {
                    // Opening and closing the stream only probes whether the asset exists; any
                    // exception leaves flag false.
                    assets.open("build_in_pages/$assetsFileName").close()
                    flag = true
                } catch (e: Exception) {
                    // 内置资源不存在
                }
            }
        }
        else {
            val zipName = String.format("%s.zip", fileName)
            val zipDir = OutputFiles.getDocumentsDir("zips_v3")
            flag = File(zipDir, zipName).exists()
        }
        return flag
    }
}
