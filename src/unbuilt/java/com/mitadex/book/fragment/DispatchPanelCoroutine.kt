/*
 * Vibration runs on Dispatchers.IO, and the caller suspends until it returns.
 */
package com.mitadex.book.fragment

import k6.vibrate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun dispatchPanelCoroutine(fragment: ColoringEglFillerFragment) {
    withContext(Dispatchers.IO) {
        fragment.vibratorUtils.vibrate()
    }
}
