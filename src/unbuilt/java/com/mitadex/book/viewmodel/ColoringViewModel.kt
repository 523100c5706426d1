/*
 * Runs one coloring page's screen logic: it builds a page loader off the main thread and publishes
 * Loading, Success or Error through LiveData, moving older v2 task data into the v3 layout first
 * when needed. It also saves the finished picture to the gallery and records the selected position
 * as the page's work progress. Every method except the constructor reads pageItem, so it must be
 * assigned before any of them runs. selectedPosition is shared state that keeps repeated position
 * updates from writing again.
 */
package com.mitadex.book.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.brimezo.AssetZipLoader
import app.brimezo.FileZipLoader
import app.brimezo.PageLoader
import app.brimezo.BrimeZoUtils
import app.repository.BillingRepository
import app.repository.DownloadManager
import repository.SettingsRepository
import app.repository.UnlockStorage
import repository.WorkStorage
import service.ColorService
import app.ui.SaveFailedAction
import app.ui.helpers.SavePaintProvider
import util.Logger
import app.util2.OutputFiles
import util2.PreferencesUtils
import app.util2.SoundPlayer
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.model.Work
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ColoringViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    colorService: ColorService,
    private val appScope: CoroutineScope,
    workStorage: WorkStorage,
    unlockStorage: UnlockStorage,
    private val settingsRepository: SettingsRepository,
    billingRepository: BillingRepository,
    downloadManager: DownloadManager,
    private val preferencesUtils: PreferencesUtils
) : BaseColorViewModel(
    colorService, workStorage, unlockStorage, billingRepository, downloadManager
)
{
    /**
     * Must be set before prepareFillerLoader, save, updateWork or processFillerLoadError; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var pageItem: RemotePageItem
    private val loaderState = MutableLiveData<LoaderState>()
    val loaderStateView: LiveData<LoaderState> = loaderState
    var isFillerReady: Boolean = false
    /**
     * Starts at 0, so on a fresh instance updateWork(0) is treated as a repeat and writes nothing.
     */
    private var selectedPosition = 0

    init {
        SoundPlayer.init(appContext)
    }

    /**
     * Loading is posted before the coroutine starts, so observers see it first. The loader is
     * built on the IO dispatcher, and the result is assigned on the main thread. Any exception
     * becomes Error, using "Unknown Error" when the message is null.
     */
    fun prepareFillerLoader() {
        loaderState.postValue(LoaderState.Loading)
        viewModelScope.launch {
            try {
                val loader = withContext(Dispatchers.IO) {
                    createFillerLoader()
                }
                loaderState.value = LoaderState.Success(loader)
            } catch (e: Exception) {
                loaderState.value = LoaderState.Error(e.message ?: "Unknown Error")
            }
        }
    }

    /**
     * Migration runs only when the v3 task directory is missing and a v2 task directory exists.
     * The v2 zip path is passed as null when that zip is absent. A failed migration is logged and
     * swallowed, and the loader is still built on the v3 task path.
     */
    private fun createFillerLoader(): PageLoader {
        val pngTarget = OutputFiles.getOutputDirPath() + pageItem.getId() + ".png"
        val taskPath = OutputFiles.getTasksDirPath("v3") + pageItem.getId()
        val file = File(taskPath)
        if (!file.exists()) {
            // Migrate an existing v2 task into the v3 layout
            val v2TaskPath = OutputFiles.getTasksDirPath("v2") + pageItem.getId()
            val v2Dir = File(v2TaskPath)
            if (v2Dir.exists()) {
                val v2ZipV2Path = OutputFiles.getZipPath(pageItem.getId(), "v2")
                val v2ZipV2 = File(v2ZipV2Path)

                val v2Path = if (v2ZipV2.exists()) v2ZipV2Path else null
                val v3Path = OutputFiles.getZipPath(pageItem.getId(), "v3")
                try {
                    BrimeZoUtils.migrateTaskList(v2Path, v3Path, v2TaskPath, taskPath)
                } catch (throwable: Throwable) {
                    Logger.error("ColoringViewModel", "task migrate fail fail:" + throwable.message, throwable)
                }
            }
        }
        // Built-in pages read their zip from the app's assets; all other pages read the v3 zip
        // from storage.
        return if (pageItem.isBuildIn) {
            AssetZipLoader(
                appContext,
                "build_in_pages/" + pageItem.getId() + ".zip",
                taskPath,
                pngTarget
            )
        } else {
            FileZipLoader(
                appContext,
                OutputFiles.getZipPath(pageItem.getId(), "v3"),
                taskPath,
                pngTarget
            )
        }
    }

    /**
     * Removes this page's zip from zips_v3 on a background thread, and any error from the delete
     * is ignored.
     */
    fun processFillerLoadError(e: Throwable) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                OutputFiles.deleteFileIn("zips_v3", pageItem.getId() + ".zip")
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * Both callbacks run on the main thread. An empty or null PNG path, or a false result from
     * saveImageToGallery, calls fail; success calls provider.
     */
    fun save(provider: SavePaintProvider, fail: SaveFailedAction) {
        // Any exception from the save is reported through the fail callback.
        val handler = CoroutineExceptionHandler { _, _ -> fail.invoke() }
        viewModelScope.launch(handler) {
            withContext(Dispatchers.IO) {
                val pngPath = OutputFiles.getPngPath(pageItem.getId())
                val result = if (TextUtils.isEmpty(pngPath)) {
                    false
                } else {
                    // The name comes from the current time down to the second, in the default
                    // locale, so two saves within the same second get the same name.
                    val fileName = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(Date()) + ".png"
                    OutputFiles.saveImageToGallery(appContext, pngPath!!, fileName)
                }
                withContext(Dispatchers.Main) {
                    if (result) {
                        provider.invoke()
                    } else {
                        fail.invoke()
                    }
                }
            }
        }
    }

    /**
     * Negative positions and the position already stored are ignored. For example, with
     * selectedPosition at 3, updateWork(3) returns at once, while updateWork(4) stores 4 and
     * launches the write. The field is updated before the background write, so a repeat is dropped
     * even if that write fails.
     */
    fun updateWork(position: Int) {
        if (position < 0) return
        if (selectedPosition == position) return

        selectedPosition = position
        viewModelScope.launch(Dispatchers.IO) {
            // Builds the work record from the current page, then stamps it with the new progress
            // and the current time before storing it.
            var work: Work = workStorage.workFromPageItem(pageItem)
            work.setProgress(position)
            work.setLastModified(System.currentTimeMillis())
            work.clearDeleteFlag()

            val item = pageItem
            workStorage.updateWork(item, work)
        }
    }

    companion object

    /**
     * Success carries the ready loader for the view, and Error carries only a message string.
     */
    sealed class LoaderState {
        object Loading : LoaderState()
        data class Success(val loader: PageLoader) : LoaderState()
        data class Error(val message: String) : LoaderState()
    }
}
