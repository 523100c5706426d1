package app.repository

import androidx.lifecycle.MutableLiveData
import app.util.Logger
import app.util2.OutputFiles

/**
 * 移动下载的文件到指定根目录，同时更新live data
 */
internal suspend fun moveDownload(
    inputFile: String?,
    toRootDir: String,
    fileID: String,
    liveData: MutableLiveData<DownloadTask2>
) {
    try {
        // A null inputFile throws here and is reported as FAIL like any move error.
        OutputFiles.moveFile(
            inputFile!!,
            toRootDir,
            String.format("%s.zip", fileID)
        )

        val liveDataValue = liveData.value
        // With no current task value, state is left unchanged and failures go unlogged.
        if (liveDataValue != null) {
            liveDataValue.state = DownloadState.COMPLETE
            // Reassigning the same object notifies observers. setValue must run on the main
            // thread.
            liveData.value = liveDataValue
        }
    } catch (throwable: Throwable) {
        val liveDataValue = liveData.value
        if (liveDataValue != null) {
            liveDataValue.state = DownloadState.FAIL
            liveDataValue.error = throwable
            liveData.value = liveDataValue

            Logger.error("DownloadManager", "move Error!", throwable)
        }
    }
}
