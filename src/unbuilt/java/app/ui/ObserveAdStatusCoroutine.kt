/*
 * Runs the reward ad status collection while the dialog's view is at least STARTED, cancelling it
 * on stop and starting it again on the next start.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal class ObserveAdStatusCoroutine(private val owner: RewardLoadingDialog) {
  suspend fun run() {
    owner.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
      CollectAdStatusCoroutine(owner).run()
    }
  }
}
