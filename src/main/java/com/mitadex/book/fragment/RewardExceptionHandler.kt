/*
 * Coroutine exception handler for reward work: it resets the fragment's isFloatAdChecking and
 * isTipAdChecking flags to false before logging the failure. Unlike FillExceptionHandler it does
 * not call exitColoring, so coloring is not ended.
 */
package com.mitadex.book.fragment

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import com.mitadex.book.utils.Logger

class RewardExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val fragment: ColoringEglFillerFragment
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(
        context: CoroutineContext,
        exception: Throwable,
    ) {
        Log.d(TAG, "CoroutineExceptionHandler got $exception")
        fragment.isFloatAdChecking = false
        fragment.isTipAdChecking = false
        exception.printStackTrace()
        Logger.log(
            Log.WARN,
            TAG,
            "rewardCoroutineExceptionHandler fail:${exception.message}",
            exception
        )
    }

    companion object {
        const val TAG = "ColorEglFillerFragment"
    }
}
