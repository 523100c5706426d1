/*
 * When the hint button's reward animation finishes, the callback reads the hint count currently
 * held by the settings repository and shows it on the button.
 */
package com.mitadex.book.fragment

import com.mitadex.book.view.colornumber.HintToolButton

internal class HintButtonCallback(
    private val button: HintToolButton,
    private val fragment: ColoringEglFillerFragment,
) : HintToolButton.RewardAnimDoneListener {
    override fun onRewardAnimDone() {
        // Throws NullPointerException when countLiveData holds null.
        val currentHintCount = fragment.settingsRepository.countLiveData.value!!
        button.setHintCount(currentHintCount)
    }
}
