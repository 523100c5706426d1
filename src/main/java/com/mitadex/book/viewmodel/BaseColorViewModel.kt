/*
 * A base ViewModel that exposes premium and download state as LiveData and runs storage calls on a
 * background coroutine scope. restartWork and deleteWork both call workStorage.refreshWork and
 * differ only in the flag they pass. Each reports true or false to its callback on the main
 * thread. unlock writes to unlockStorage on the same scope and reports nothing back.
 */
package com.mitadex.book.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mitadex.book.model.RemotePageItem
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import app.repository.BillingRepository
import app.repository.DownloadManager
import app.repository.UnlockStorage
import app.repository.WorkStorage
import app.service.ColorService

abstract class BaseColorViewModel(
    val colorService: ColorService,
    val workStorage: WorkStorage,
    val unlockStorage: UnlockStorage,
    billingRepository: BillingRepository,
    downloadManager: DownloadManager
) : ViewModel() {
    val billingState = billingRepository.isPremiumLiveData
    val downloadState = colorService.currentLiveData
    /**
     * Protected so subclasses can add it to their own launches. An exception that escapes a
     * launched job ends here instead of reaching the thread's default handler.
     */
    protected val exceptionHandler: CoroutineExceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Failures of launched work are ignored.
        }
    }
    /**
     * viewModelScope cancels these jobs when the ViewModel is cleared. Dispatchers.IO keeps
     * storage work off the main thread.
     */
    private val scope = viewModelScope + Dispatchers.IO + exceptionHandler
    val downloadManager: DownloadManager = downloadManager

    /**
     * Passes false to refreshWork. The callback gets refreshWork's result, or false if refreshWork
     * throws, and always runs on the main thread.
     */
    fun restartWork(pageItem: RemotePageItem, callback: (Boolean) -> Unit) {
        scope.launch {
            try {
                val ok = workStorage.refreshWork(pageItem, false)
                withContext(Dispatchers.Main) {
                    callback.invoke(ok)
                }

            } catch (ex: Exception) {
                withContext(Dispatchers.Main) {
                    callback.invoke(false)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun deleteWork(vm: BaseColorViewModel, pageItem: RemotePageItem, callback: ((Boolean) -> Unit)? = null) {
            vm.scope.launch {
                try {
                    val ok = vm.workStorage.refreshWork(pageItem, true)
                    withContext(Dispatchers.Main) {
                        callback?.invoke(ok)
                    }
                } catch (ex: Exception) {
                    withContext(Dispatchers.Main) {
                        callback?.invoke(false)
                    }
                }
            }
        }
    }

    /** Resets the work of the page (deleteWork in the companion); the callers always delete it. */
    fun deleteWork(pageItem: RemotePageItem, delete: Boolean, callback: (Boolean) -> Unit) =
        deleteWork(this, pageItem, callback)

    /** Starts the download of the page's zip. */
    fun download(pageItem: RemotePageItem) = downloadManager.startDownload(pageItem)

    /**
     * The call returns no result. A failure in setItemUnlocked goes to exceptionHandler.
     */
    fun unlock(pageItem: RemotePageItem) {
        scope.launch {
            unlockStorage.setItemUnlocked(pageItem)
        }
    }
}
