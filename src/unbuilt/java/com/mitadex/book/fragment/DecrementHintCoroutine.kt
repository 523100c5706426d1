/*
 * Spends one hint by storing the current count minus one, then records a finished color.
 */
package com.mitadex.book.fragment

internal suspend fun decrementHintCoroutine(fragment: ColoringEglFillerFragment) {
    val currentHintCount = fragment.settingsRepository.hintCount().value!!

    fragment.settingsRepository.setHintCount(currentHintCount - 1)

    fragment.colorStatsUtils.trackColorFinished(
        fragment.id,
        fragment.source,
        fragment.position,
    )
}
