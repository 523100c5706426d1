/*
 * Lets the UI look up, download and refresh works held in work storage. Downloads run at once,
 * while refreshes are launched in viewModelScope, so they are cancelled when the view model is
 * cleared.
 */
package com.mitadex.book.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.model.Work
import app.service.ColorService as DataRepository
import app.repository.DownloadManager
import app.repository.WorkStorage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class WorkViewModel @Inject constructor(
    private val dataRepository: DataRepository,
    private val downloadManager: DownloadManager,
    private val workStorage: WorkStorage,
) : ViewModel() {

    fun download(workId : String){
        // An unknown id returns quietly, so nothing is downloaded.
        val work = workStorage.getWork(workId) ?: return
        downloadManager.download(work)
    }

    fun deleteWork(pageItem: RemotePageItem) {
        viewModelScope.launch {
            // deleteWork passes true and restartWork passes false; that flag is the only
            // difference between the two calls.
            workStorage.refreshWork(pageItem, true)
        }
    }

    fun getWork(id: String?): Work?{
        return workStorage.getWork(id!!)
    }

    fun getWorksLiveData(): LiveData<List<Work>> {
        return workStorage.worksLiveData
    }

    fun restartWork(pageItem: RemotePageItem, onSuccessAction: (() -> Unit)?){
        viewModelScope.launch {
            //开始重下
            workStorage.refreshWork(pageItem, false).let {
                // The callback runs only when refreshWork returns true, and it runs inside the
                // coroutine.
                if(it){
                    onSuccessAction?.invoke()
                }
            }
        }
    }

    companion object{
        private const val TAG = "WorkViewModel"
    }
}
