/*
 * Bridges a list callback to the view model. Each delivered work list is passed, with the stored
 * type and observer, to filteredWorksUpdate inside a coroutine on the view model's scope.
 */
package com.mitadex.book.viewmodel

import androidx.lifecycle.g0_2
import androidx.lifecycle.viewModelScope
import com.mitadex.book.model.Work
import kotlinx.coroutines.launch
import ze.u0_2

class FilteredWorksListener(
    private val viewModel: MyWorksViewModel,
    private val type: String,
    private val observer: g0_2<List<Work>>
) : ((List<Work>) -> Unit) {
    override fun invoke(p1: List<Work>) {
        viewModel.viewModelScope.launch(u0_2.a + viewModel.exceptionHandler) {
            viewModel.filteredWorksUpdate(type, p1, observer)
        }
    }
}
