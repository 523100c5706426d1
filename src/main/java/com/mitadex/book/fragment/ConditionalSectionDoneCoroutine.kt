package com.mitadex.book.fragment

import app.util2.SoundPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun conditionalSectionDoneCoroutine(fragment: ColoringEglFillerFragment) {
    if (fragment.isSoundOn) {
        withContext(Dispatchers.IO) {
            // Plays only when isSoundOn is set; a fragment without a context plays nothing.
            fragment.context?.applicationContext?.let { appCtx ->
                SoundPlayer.factory.getInstance(appCtx).playSound("color_section_done")
            }
        }
    }
}
