package com.mitadex.book.fragment

import k6.AnalyticsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun conditionalSectionDoneCoroutine(fragment: ColoringEglFillerFragment) {
    if (fragment.soundOn) {
        withContext(Dispatchers.IO) {
            // Logs only when soundOn is set; a fragment without a context logs nothing.
            fragment.context?.applicationContext?.let { appCtx ->
                AnalyticsHelper.getInstance(appCtx).logEvent("color_section_done")
            }
        }
    }
}
