/*
 * Answers, per page id, whether the page's v3 zip is on disk, starts its download and exposes that
 * download's status, through one process-wide instance.
 */
package app.coloring.core.resource

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.repository.DownloadManager
import app.service.ColorService
import app.util2.OutputFiles
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * A page's colour resource, its zip, by page id: whether it is on disk, its download and that
 * download's status.
 */
class ResourceManager private constructor(context: Context) {
    /**
     * Built here rather than injected, so its status map belongs to this manager alone; downloads
     * started through another DownloadManager are not seen by getStatus.
     */
    private val downloads = DownloadManager(CoroutineScope(SupervisorJob()), context)

    fun hasResource(id: String): Boolean = File(OutputFiles.getZipPath(id, "v3")).exists()

    fun download(id: String) = downloads.startDownload(ColorService.createRemotePageItem(id))

    fun getStatus(id: String): LiveData<ResourceStatus> = downloads.statusLiveData(id).map {
        // The state is mapped by name, which works because both enums list RUNNING, COMPLETE and
        // FAIL.
        ResourceStatus(ResourceStatus.State.valueOf(it.state.name), it.progress)
    }

    companion object {
        private var instance: ResourceManager? = null

        /**
         * The first caller's context is the one kept.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ResourceManager =
            instance ?: ResourceManager(context).also { instance = it }
    }
}
