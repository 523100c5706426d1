/*
 * Starts the fragment's postponed enter transition from both b, which gets an error, and h, which
 * gets a drawable.
 */
package app.ui

import android.graphics.drawable.Drawable
import h4.g_2
import s3.q_2

class PostponedEnterListener(
    private val fragment: ColoringFragment
) : g_2<Drawable> {

    override fun b(error: q_2?) {
        fragment.startPostponedEnterTransition()
    }

    override fun h(resource: Drawable?) {
        fragment.startPostponedEnterTransition()
    }
}
