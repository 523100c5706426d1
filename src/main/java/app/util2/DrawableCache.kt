/*
 * Loads drawables by resource id through the stored app context and keeps each loaded drawable in
 * a process-wide map for reuse.
 */
package app.util2

import android.content.Context
import android.graphics.drawable.Drawable
import java.util.HashMap
import androidx.core.content.res.ResourcesCompat

object DrawableCache {
    @JvmField
    var appContext: Context? = null
    private val drawableCache: HashMap<Int?, Drawable?> = HashMap<Int?, Drawable?>()

    object DrawableLoader {
        fun loadDrawable(i: Int): Drawable? {
            val integer: Int = i
            if (drawableCache.containsKey(integer)) {
                return drawableCache.get(i)
            }
            // Without appContext the load returns null and caches nothing, so a later call made
            // after the context is set loads normally.
            val context = appContext
            val drawable = if (context != null)
                ResourcesCompat.getDrawable(
                    context.getResources(),
                    i,
                    null
                )
            else
                null
            if (drawable == null) {
                return null
            }
            // mutate() stops changes to this drawable from reaching other drawables from the same
            // resource. The cached instance itself goes to every later caller, so changes to it
            // are shared.
            val drawable2 = drawable.mutate()
            return drawable2?.also { drawableCache.put(i, it) }
        }
    }
}
