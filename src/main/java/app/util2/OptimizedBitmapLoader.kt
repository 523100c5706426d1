/*
 * Decodes an image URL through Glide into a bitmap bounded by a square target size. It blocks on
 * an IO thread and returns null on any failure.
 */
package app.util2

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object OptimizedBitmapLoader {

    /**
     * 使用Glide加载位图，并按目标尺寸下采样
     */
    suspend fun loadOptimizedBitmapDonUpScaleAndKeepAspect(
        context: Context,
        url: String,
        targetSize: Int,
    ): Bitmap? = withContext(Dispatchers.IO) {
        try {
            // AT_MOST with an override never upscales and keeps the aspect ratio: a 2000x1000
            // image with targetSize 500 decodes to about 500x250.
            val futureTarget = Glide.with(context)
                .asBitmap()
                .load(url)
                .override(targetSize, targetSize)
                .downsample(DownsampleStrategy.AT_MOST)
              .submit()
            // 阻塞等待加载完成
            futureTarget.get()
        } catch (e: Exception) {
            null
        }
    }
}
