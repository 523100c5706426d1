/*
 * Drives a library fragment's paged list while the fragment's view is at least STARTED, with two
 * coroutines. One feeds page data into the fragment's adapter once `isReady` emits true. The other
 * sets the swipe-refresh, loading and network-failure views from each value the adapter emits.
 * `repeatOnLifecycle` cancels both when the view drops below STARTED and relaunches them when it
 * returns, so `run` suspends until that lifecycle is destroyed.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import android.view.View
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class LibraryObserveDataCoroutine internal constructor(private val fragment: LibraryFragment) {

    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch { collectRefresh() }
            launch { collectItems() }
        }
    }

    private suspend fun collectRefresh() {
        cf.y_2(fragment.viewHolderPageViewModel().syncState.isReady.filter { it })
            .collect {
                // `collectLatest` cancels a still-suspended `submitData` when a newer page value
                // arrives, and a null adapter drops the value.
                fragment.libraryViewModel.pageFlow().collectLatest { value -> fragment.adapter?.submitData(value) }
            }
    }

    private suspend fun collectItems() {
        fragment.adapter?.k?.collectLatest {
            // Values can still arrive after the view is destroyed, and the binding calls below
            // need a live view.
            if (fragment.view == null) return@collectLatest
            // Toggle progress and network-failure views from the refresh load state
            val isRefreshing = it.a is x1.p0.b_2
            if (!isRefreshing) fragment.binding.swipeRefreshLayout.isRefreshing = false
            // Refreshing with 0 items shows the loading view, while refreshing with 5 items hides
            // it. A null adapter gives null, not 0, so both views stay gone.
            fragment.binding.loadingView.visibility = if (isRefreshing && fragment.adapter?.itemCount == 0) View.VISIBLE else View.GONE
            fragment.binding.networkFailLayout.networkFailContainerCl.visibility = if (!isRefreshing && fragment.adapter?.itemCount == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

}
