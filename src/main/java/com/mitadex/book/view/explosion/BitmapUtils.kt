package com.mitadex.book.view.explosion

import android.graphics.Bitmap
import android.graphics.Canvas

/** A bitmap to draw a view into, and the shared canvas to draw with. */
object BitmapUtils {
    @JvmField
    val CANVAS = Canvas()

    /** Null when there is no memory for it even after retryCount garbage collections. */
    @JvmStatic
    fun createBitmapSafely(width: Int, height: Int, config: Bitmap.Config, retryCount: Int): Bitmap? {
        var tries = retryCount
        while (true) {
            try {
                return Bitmap.createBitmap(width, height, config)
            } catch (e: OutOfMemoryError) {
                if (tries-- <= 0) return null
                System.gc()
            }
        }
    }
}
