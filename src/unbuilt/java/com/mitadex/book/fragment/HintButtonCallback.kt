package com.mitadex.book.fragment

import com.mitadex.book.view.colornumber.HintToolButton

internal class HintButtonCallback(
    private val button: HintToolButton,
    private val fragment: ColoringEglFillerFragment,
) : HintToolButton.Callback {
    override fun onHintClick() {
        // Throws NullPointerException when hintCount() holds null.
        val currentHintCount = fragment.settingsRepository.hintCount().value!!
        button.setCount(currentHintCount)
    }
}
