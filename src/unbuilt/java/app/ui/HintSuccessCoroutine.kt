/*
 * Spends one hint by writing the current count minus one back to the settings repository. It then
 * launches ColorHintStatsCoroutine on the ad revenue tracker's scope, passing the fragment's id,
 * source and position.
 */
package app.ui

import app.repository.ColorHintStatsCoroutine
import kotlinx.coroutines.launch

internal class HintSuccessCoroutine(private val owner: ColoringFragment) {
  suspend fun run() {
    // update hint count
    owner.settingsRepository.setIntValue(owner.settingsRepository.countLiveData.value!! - 1)
    val tracker = owner.getAdRevenueTracker()
    tracker.coroutineScope.launch {
      ColorHintStatsCoroutine(
          tracker,
          owner.id,
          owner.from,
          owner.position,
        )
        .run()
    }
  }
}
