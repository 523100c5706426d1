package com.mitadex.book.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.model.Work
import data.DataRepository
import data.DownloadManager
import data.WorkStorage
import kotlinx.coroutines.launch

class WorkViewModel(
    private val dataRepository: DataRepository,
    private val downloadManager: DownloadManager,
    private val workStorage: WorkStorage,
) : ViewModel() {

    fun download(workId : String){
        val work = dataRepository.importWorkList(workId)
        downloadManager.download(work)
    }

    fun deleteWork(pageItem: RemotePageItem) {
        // Runs in viewModelScope, so the deletion is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            workStorage.onUserDeleteWork(pageItem, true) {
            }
        }
    }

    fun getWork(id: String?): Work?{
        // A null id throws NullPointerException before storage is queried.
        return workStorage.onUserJoinWork(id!!)
    }

    fun getWorksLiveData(): LiveData<java.util.ArrayList<Work>> {
        return workStorage.onUserBookRetrieveWorks()
    }

    fun restartWork(pageItem: RemotePageItem, onSuccessAction: (() -> Unit)?){
        viewModelScope.launch {
            //开始重下
            workStorage.onUserRestartDownload(pageItem){
                // The success action runs only when the restart reports true; a false result is
                // dropped without notice.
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
