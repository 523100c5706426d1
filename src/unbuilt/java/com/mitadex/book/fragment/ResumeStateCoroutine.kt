/*
 * Suspending wrapper that only calls resumeShowSharePage.
 */
package com.mitadex.book.fragment

internal suspend fun resumeStateCoroutine(fragment: ColoringEglFillerFragment) {
    fragment.resumeShowSharePage()
}
