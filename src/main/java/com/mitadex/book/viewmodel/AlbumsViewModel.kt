package com.mitadex.book.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import repository.WorkStorage
import service.ColorService

import kotlinx.coroutines.launch

class AlbumsViewModel(private val colorService: ColorService, private val workStorage: WorkStorage) : ViewModel() {

    companion object

    fun refresh() {
        viewModelScope.launch {
            val repo = colorService.pageRepository
            repo.refresh()
        }
    }
}
