/*
 * Feeds paged daily content into the fragment's adapter. run collects the category pager flow,
 * which is cached in the view model scope. It emits the latest pages again whenever the color
 * service's work flow emits. Each emission goes to DailyPageUpdateJob, which submits it to the
 * adapter against the fragment's view lifecycle.
 */
package app.ui

import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.mitadex.book.viewmodel.DailyViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

class DailyOnViewCreatedJob(
  private val view: View?,
  private val fragment: DailyFragment
) {
  suspend fun run() {
    val viewModel: DailyViewModel = fragment.dailyViewModel
    val scope = viewModel.viewModelScope
    val colorService = viewModel.colorService
    val categoryModel = viewModel.categoryModel
    // cachedIn keeps loaded pages in the view model scope, so an emission after a work change
    // reuses them rather than loading them again.
    val pages = categoryModel.pager.flow.cachedIn(scope)

    // Emits the cached pages again whenever the color service's work flow changes
    combine(pages, colorService.workFlow) { pagingData, _ ->
      pagingData
    }.collectLatest {
      // collectLatest cancels an update still running when newer pages arrive.
      DailyPageUpdateJob(view, fragment).update(it)
    }
  }

  private class DailyPageUpdateJob(
    private val view: View?,
    private val fragment: DailyFragment
  ) {

    suspend fun update(pagingData: PagingData<DailyPageList>) {
      if (view == null) return

      // Submitting while the list is computing its layout is not allowed, so defer it
      if (fragment.binding.recyclerView.isComputingLayout) {
        fragment.binding.recyclerView.post {
          fragment.dailyAdapter.submitData(fragment.viewLifecycleOwner.lifecycle, pagingData)
        }
      } else {
        fragment.dailyAdapter.submitData(fragment.viewLifecycleOwner.lifecycle, pagingData)
      }
    }
  }
}
