package com.mitadex.book.fragment

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import com.mitadex.book.utils.Logger

/**
 * Any uncaught exception in a coroutine using this handler is logged and then ends coloring
 * through exitColoring(true). There is no retry.
 */
class FillExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val fragment: ColoringEglFillerFragment
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(
        context: CoroutineContext,
        exception: Throwable,
    ) {
        Log.d(TAG, "CoroutineExceptionHandler got $exception")
        exception.printStackTrace()
        Logger.log(
            Log.WARN,
            TAG,
            "coroutineException fail:${exception.message}",
            exception
        )
        fragment.exitColoring(true)
    }

    companion object {
        const val TAG = "ColorEglFillerFragment"
    }
}
