/*
 * When the button's reward animation finishes, shows host's current hint count on it; the !!
 * throws if countLiveData holds no value yet.
 */
package app.ui

import com.mitadex.book.view.colornumber.HintToolButton

class HintCountListener(
    private val button: HintToolButton,
    private val host: ColoringFragment
) : HintToolButton.RewardAnimDoneListener {
    override fun onRewardAnimDone() {
        val count = host.settingsRepository.countLiveData.value!!
        button.setHintCount(count)
    }
}
