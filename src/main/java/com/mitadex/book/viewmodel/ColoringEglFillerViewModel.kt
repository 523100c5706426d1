/*
 * Backs a coloring page screen for the page held in pageItem. It checks and downloads the page's
 * resources, then picks a loader that reads either a zip bundled in the app assets or a downloaded
 * v3 zip. Before building the loader it moves old v2 task data to the v3 location. During play it
 * stores progress in the background, and at the end it can copy the finished picture to the
 * gallery. pageItem is lateinit, so it must be set before any method that reads it is called.
 */
package com.mitadex.book.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.brimezo.AssetZipLoader as BuildInEglFillerLoader
import app.brimezo.BrimeZoUtils
import app.brimezo.FileZipLoader as EglFillerLoader
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.utils.ActivityUtils
import app.util2.PreferencesUtils
import app.model.HintPattern
import app.repository.BillingRepository
import app.service.ColorService as DataRepository
import app.service.CheckColorResourceAction
import app.repository.DownloadManager
import app.repository.AppSettingsRepository as SettingsRepository
import app.repository.WorkStorage
import app.repository.updateWorkAction
import app.util2.OutputFiles
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import com.mitadex.book.utils.Logger
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.brimezo.PageLoader as FillerLoader

class ColoringEglFillerViewModel(
    @JvmField val appContext: Context,
    private val dataRepository: DataRepository,
    private val workStorage: WorkStorage,
    private val settingsRepository: SettingsRepository,
    val billingRepository: BillingRepository,
    private val downloadManager: DownloadManager,
    private val preferencesUtils: PreferencesUtils,
) : ViewModel() {

    // ==================== Game state ====================
    var allDone: Boolean = false

    /**
     * Set once in init from the device check and not changed anywhere in this class.
     */
    var lowLevel: Boolean

    var isAnyRewardShowed: Boolean = false

    /**
     * Starts at 0, so a first updateWork(0) writes nothing.
     */
    private var lastProgress: Int = 0

    lateinit var pageItem: RemotePageItem

    init {
        // Uses the application context so the shared cache does not keep a reference to a
        // shorter-lived context.
        app.util2.DrawableCache.appContext = appContext.applicationContext
        this.lowLevel = ActivityUtils.isLowLevelDevice(appContext)
    }

    // ==================== Resource checks ====================

    fun checkColorResource(): Boolean {
        // Pages bundled with the app ship with their resources, so no check is run for them.
        if (pageItem.buildIn) return true
        // runBlocking holds the calling thread until the check returns; called on the main thread,
        // the UI waits for it.
        return runBlocking { CheckColorResourceAction(pageItem.id, dataRepository).run() }
    }

    fun download() {
        downloadManager.startDownload(pageItem)
    }

    fun getDownloadStatusLiveData(): LiveData<DownloadManager.DownloadStatus> =
        downloadManager.statusLiveData(pageItem.id)

    /**
     * The PNG path is the output directory followed by the page id and ".png", so id "p12" gives
     * "<outputDir>p12.png". The task path is resolved first so that any v2 migration is done
     * before the loader reads it.
     */
    fun getFillerLoader(): FillerLoader {
        val pngPath = String.format(
            "%s%s.png",
            OutputFiles.getOutputDirPath(),
            pageItem.id,
        )
        val taskPath = getTaskPathMigrateIfNeed()
        if (pageItem.buildIn) {
            return BuildInEglFillerLoader(
                appContext,
                "build_in_pages/" + pageItem.id + ".zip",
                taskPath,
                pngPath,
            )
        }
        return EglFillerLoader(
            appContext,
            OutputFiles.getZipPath(pageItem.id, "v3"),
            taskPath,
            pngPath,
        )
    }

    // ==================== Save & progress ====================

    /**
     * Save current coloring state asynchronously.
     * Copies the page's picture to the gallery on IO, then invokes [onSuccessAction] / [onFailAction] on Main.
     */
    fun save(onSuccessAction: (() -> Unit)?, onFailAction: (() -> Unit)?) {
        // Exceptions thrown in the coroutine come here, so onFailAction also runs when the copy
        // throws, not only when it returns false.
        val handler = CoroutineExceptionHandler { _, throwable ->
            throwable.printStackTrace()
            onFailAction?.invoke()
        }
        // If the save throws, the handler prints it and runs the fail callback.
        viewModelScope.launch(handler) {
            withContext(Dispatchers.IO) {
                // The name has one-second resolution, so two saves within the same second get the
                // same file name.
                val fileName = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(Date()) + ".png"
                val result = OutputFiles.saveImageToGallery(appContext, OutputFiles.getPngPath(pageItem.id), fileName)
                // Callbacks run on Main so they can touch UI.
                withContext(Dispatchers.Main) {
                    if (result) {
                        onSuccessAction?.invoke()
                    } else {
                        onFailAction?.invoke()
                    }
                }
            }
        }
    }

    /**
     * Saves the progress of the current page in the background.
     * Skips if progress is <0 or unchanged from last call.
     */
    fun updateWork(progress: Int) {
        if (progress < 0) return
        // Repeated values are dropped: calls with 10, 10 and 15 lead to two writes.
        if (this.lastProgress == progress) return
        this.lastProgress = progress
        // Reads the stored work record for the page, sets its progress and time, clears its delete
        // flag and writes it back off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val work = workStorage.workFromPageItem(pageItem)
            work.progress = progress
            work.lastModified = System.currentTimeMillis()
            work.clearDeleteFlag()
            workStorage.updateWorkAction(pageItem, work)
        }
    }

    /**
     * Moves the page's v3 zip into the "trash_zips" documents folder as "<id>.zip", then logs the
     * error. If the move throws, the catch below swallows it and the log line is skipped.
     */
    fun processFillerLoadError(msg: String?, throwable: Throwable) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val zipPath = OutputFiles.getZipPath(pageItem.id, "v3")
                // Ends the coroutine quietly when there is no zip path.
                if (zipPath.isNullOrEmpty()) return@launch
                val trashDir = OutputFiles.getDocumentsDir("trash_zips")
                if (trashDir == null || !trashDir.isDirectory()) return@launch
                val trashPath = trashDir.absolutePath
                OutputFiles.moveFile(zipPath, trashPath, pageItem.id + ".zip")
                Logger.log(Log.WARN, TAG, "filler load error: " + pageItem.id + ", " + msg, throwable)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    // Called on success; sets allDone flag and notifies preferences
    fun onSuccess() {
        // Also used as a flag by callers reading allDone.
        allDone = true
        preferencesUtils.markSuccess()
    }

    // ==================== Paths ====================

    private fun getTaskPathMigrateIfNeed(): String {
        val taskPath = OutputFiles.getTasksDirPath("v3") + pageItem.id
        if (File(taskPath).exists()) {
            return taskPath
        }
        val legacyTaskPath = OutputFiles.getTasksDirPath("v2") + pageItem.id
        val legacyTaskFile = File(legacyTaskPath)
        if (legacyTaskFile.exists()) {
            val prePath = OutputFiles.getZipPath(pageItem.id, "v2")
            val preTaskPath = if (File(prePath).exists()) prePath else null
            val configFile = OutputFiles.getZipPath(pageItem.id, "v3")
            try {
                BrimeZoUtils.migrateTaskList(
                    preTaskPath, configFile, legacyTaskPath, taskPath,
                )
            } catch (e: Throwable) {
                // A failed migration is only logged, so loading goes on with whatever is at the v3
                // path.
                Logger.log(
                    Log.WARN, TAG, "task migrate fail fail:" + e.message, e,
                )
            }
        }
        return taskPath
    }

    fun getHintPatternColor(): IntArray {
        // Both !! throw NullPointerException when the theme LiveData has no value yet or the
        // pattern cannot be parsed.
        val hintPattern = settingsRepository.themeLiveData.value!!
        val pattern = HintPattern.parse(hintPattern)!!
        // Index 0 is the primary color, index 1 the secondary.
        return intArrayOf(
            pattern.primaryColor,
            pattern.secondaryColor
        )
    }

    companion object {
        const val TAG: String = "ColorEglFillerViewModel"
    }
}
