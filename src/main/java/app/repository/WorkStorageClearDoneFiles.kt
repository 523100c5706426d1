/*
 * Runs a one-time cleanup that deletes the page, map, special and output files of every work with
 * progress 100 under the v3 tasks directory, then sets a preference flag so later calls return at
 * once.
 */
package app.repository

import app.util2.OutputFiles
import app.util2.PreferencesUtils

class WorkStorageClearDoneFiles(
    private val storage: WorkStorage,
) {
    fun run() {
        val preferences = storage.preferencesUtils.preferences

        // The cleanup runs only once; the flag is set after the first pass
        if (preferences.getBoolean("clear_done_files", false)) return

        val works = storage.works
        // An empty store returns before the flag is set, so the cleanup is tried again on a later
        // call.
        if (works.isEmpty()) return

        for (work in works.values) {
            // Works with any other progress value, including 99, keep their files.
            if (work.progress == 100) {
                val workDir = OutputFiles.getTasksDirPath("v3") + work.workId
                val filePath = "$workDir/page.png"
                val maskPath = "$workDir/map.png"
                val outputPath = "$workDir/output"
                val specialFilePath = "$workDir/special.png"
                OutputFiles.deleteFile(filePath)
                OutputFiles.deleteFile(maskPath)
                OutputFiles.deleteFile(outputPath)
                OutputFiles.deleteFile(specialFilePath)
            }
        }
        PreferencesUtils.putBoolean(preferences, "clear_done_files", true)
    }
}
