/*
 * Backs an album or collection list screen by selecting one of two lists held by colorService and
 * passing on that list's albums, loading and error LiveData. setAlbumsType must run before the
 * LiveData properties are read, because they stay null until it does; it also starts the list's
 * auto refresh. refresh reloads whichever list was chosen last, and syncAlbumPagesProgress
 * recomputes finished counts from the stored works.
 */
package com.mitadex.book.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.repository.AlbumsList
import app.repository.WorkStorage
import app.service.ColorService
import com.mitadex.book.model.AlbumItem
import com.mitadex.book.model.AlbumsData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class AlbumsViewModel @Inject constructor(private val colorService: ColorService, private val workStorage: WorkStorage) : ViewModel() {

    companion object

    /** The list of the type set up: albums (colorService.pageRepository) or collections. */
    private var albumsList: AlbumsList = colorService.pageRepository

    var albumListLiveData: LiveData<AlbumsData>? = null
    var isRefreshingLiveData: LiveData<Boolean>? = null
    var errorMessageLiveData: LiveData<String?>? = null

    /** "album" or "collection"; the list's LiveData is made here on first use and shared. */
    fun setAlbumsType(albumsType: String) {
        // Any type other than "collection" falls back to the album list.
        albumsList = if (albumsType == "collection") colorService.collectionRepository else colorService.pageRepository
        if (albumsList.albumsLiveData == null) {
            // Seeded with the list's current albums so observers get data before any refresh
            // finishes.
            albumsList.albumsLiveData = MutableLiveData(albumsList.albums)
        }
        albumListLiveData = albumsList.albumsLiveData
        isRefreshingLiveData = albumsList.loadingLiveData
        errorMessageLiveData = albumsList.errorLiveData
        albumsList.autoRefresh()
    }

    /** Sets each album's finished count from the works. */
    fun syncAlbumPagesProgress(albums: List<AlbumItem>?) {
        // A null list is ignored; a page with no stored work is not counted as finished.
        albums?.forEach { album ->
            album.setFinishCount(album.getPageIds().count { workStorage.getWork(it)?.progress == 100 })
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // Refreshes the list that setAlbumsType chose last, or the album list if it was never
            // called.
            val repo = albumsList
            repo.refresh()
        }
    }
}
