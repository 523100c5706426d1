package app.repository

import app.util2.OutputFiles

class WorkStorageClearDoneFiles(
    private val storage: WorkStorage,
) {
    /**
     * Deletes the image and output files of every finished work once; later calls return early
     * once the stored flag is set.
     */
    fun run() {
        val preferences = storage.getPreferencesUtils().getPreferences()

        // The cleanup runs only once; the flag is set after the first pass
        if (preferences.getBoolean("clear_done_files", false)) return

        val works = storage.getWorks()
        // With no works the flag is not set, so the cleanup is tried again on a later run.
        if (works.isEmpty()) return

        for (work in works.values) {
            if (work.progress == 100) {
                val workDir = StoragePaths.getWorkDir(work.workId)
                val filePath = "$workDir/page.png"
                val maskPath = "$workDir/map.png"
                val outputPath = "$workDir/output"
                val specialFilePath = "$workDir/special.png"
                OutputFiles.getInstance().deleteFile(filePath)
                OutputFiles.getInstance().deleteFile(maskPath)
                OutputFiles.getInstance().deleteFile(outputPath)
                OutputFiles.getInstance().deleteFile(specialFilePath)
            }
        }
        // Set even when none of the files existed, since deleteFile is called regardless.
        storage.getPreferencesUtils().putBoolean(preferences, "clear_done_files", true)
    }
}
