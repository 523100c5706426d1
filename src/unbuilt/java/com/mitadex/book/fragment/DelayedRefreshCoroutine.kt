/*
 * After half a second, the rate-us check runs before the replay resumes.
 */
package com.mitadex.book.fragment

import kotlinx.coroutines.delay

internal suspend fun delayedRefreshCoroutine(fragment: ColoringEglFillerFragment) {
    delay(500)
    fragment.showRateUsIfDone()
    fragment.resumeColorDoneReplay()
}
