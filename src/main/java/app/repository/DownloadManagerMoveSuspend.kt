/*
 * Moves a finished download into a root directory as "<fileID>.zip" and reports the result through
 * the LiveData status: COMPLETE on success, or FAIL with the error attached. Because it assigns
 * liveData.value, it has to run on the main thread.
 */
package app.repository

import androidx.lifecycle.MutableLiveData
import android.util.Log
import app.repository.DownloadManager.DownloadState
import app.repository.DownloadManager.DownloadStatus
import app.util2.OutputFiles

/**
 * 移动下载的文件到指定根目录，同时更新live data
 */
internal suspend fun moveDownload(
    inputFile: String?,
    toRootDir: String,
    fileID: String,
    liveData: MutableLiveData<DownloadStatus>
) {
    try {
        // A null inputFile throws here and is reported as FAIL, like any other move error.
        OutputFiles.moveFile(
            inputFile!!,
            toRootDir,
            String.format("%s.zip", fileID)
        )

        val liveDataValue = liveData.value
        if (liveDataValue != null) {
            liveDataValue.state = DownloadState.COMPLETE
            // The same mutated object is assigned again so that observers are notified.
            liveData.value = liveDataValue
        }
    } catch (throwable: Throwable) {
        val liveDataValue = liveData.value
        // If no status object is present, the failure is neither recorded nor logged.
        if (liveDataValue != null) {
            liveDataValue.state = DownloadState.FAIL
            liveDataValue.error = throwable
            liveData.value = liveDataValue

            Log.e("DownloadManager", "move Error!", throwable)
        }
    }
}
