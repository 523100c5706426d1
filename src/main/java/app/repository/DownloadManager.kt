/*
 * enqueue, startDownload and download all end in start(id, url). start marks the id RUNNING and
 * streams the body on the IO dispatcher into a cache file, updating progress. On success it sets
 * the status on the main thread and calls moveDownload. On any error it deletes the file and posts
 * FAIL.
 */
package app.repository

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.service.ColorService
import app.util2.HttpClients
import app.util2.OutputFiles
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.model.Work
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Downloads page zips with the app's OkHttp client to Documents/zips_v3/<id>.zip, one download per
 * page id at a time; statusLiveData(id) follows it.
 */
@Singleton
class DownloadManager @Inject constructor(
    private val appScope: CoroutineScope,
    @ApplicationContext private val appContext: Context,
) {
    enum class DownloadState { RUNNING, COMPLETE, FAIL }

    /** progress is in percent; the same object is updated while the download runs. */
    class DownloadStatus(var state: DownloadState) {
        @Volatile var progress = 0f
        var error: Throwable? = null
    }

    /**
     * Entries are created on first ask and never removed, so an observer that subscribes before a
     * download starts still sees its status.
     */
    private val statuses = ConcurrentHashMap<String, MutableLiveData<DownloadStatus>>()

    fun statusLiveData(id: String): LiveData<DownloadStatus> = liveData(id)

    fun enqueue(pageItem: RemotePageItem) = startDownload(pageItem)

    fun startDownload(pageItem: RemotePageItem) = start(pageItem.id, pageItem.zip)

    fun download(work: Work) = start(work.workId, work.zipUrl ?: ColorService.createRemotePageItem(work.workId).zip)

    private fun liveData(id: String) = statuses.getOrPut(id) { MutableLiveData() }

    private fun start(id: String, url: String) {
        val liveData = liveData(id)
        // A start for an id already RUNNING is dropped; an id that is COMPLETE or FAIL starts
        // again with a new status object.
        if (liveData.value?.state == DownloadState.RUNNING) return
        val status = DownloadStatus(DownloadState.RUNNING)
        // setValue works only on the main thread; elsewhere postValue queues the RUNNING status.
        if (Looper.getMainLooper().isCurrentThread) liveData.value = status else liveData.postValue(status)
        appScope.launch(Dispatchers.IO) {
            val file = File(OutputFiles.getSubDir("cache", "downloads"), "$id.zip")
            try {
                HttpClients.factory.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) throw IOException("download failed, code=${response.code}")
                    val total = body.contentLength()
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                            var done = 0L
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                if (total > 0) status.progress = done * 100f / total
                            }
                        }
                    }
                }
                status.progress = 100f
            } catch (e: Throwable) {
                // Any error, including a non-success response, removes the partial file and posts
                // FAIL with the cause; moveDownload is skipped.
                file.delete()
                status.error = e
                status.state = DownloadState.FAIL
                liveData.postValue(status)
                return@launch
            }
            withContext(Dispatchers.Main) {
                liveData.value = status
                // The state is still RUNNING here, with progress 100, when moveDownload gets the
                // LiveData.
                moveDownload(file.absolutePath, OutputFiles.getZipsDirPath("v3"), id, liveData)
            }
        }
    }
}
