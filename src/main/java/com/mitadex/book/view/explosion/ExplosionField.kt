package com.mitadex.book.view.explosion

import android.content.Context
import android.graphics.Canvas
import android.view.View

/**
 * A transparent view over the window where the palette's explosions are drawn.
 */
class ExplosionField(context: Context) : View(context) {
    val explosions = ArrayList<ExplosionAnimator>()

    /** How far (x, y in px) an explosion may reach beyond its button. */
    val expandInset = IntArray(2).also {
        val inset = (32 * resources.displayMetrics.density).toInt()
        it[0] = inset
        it[1] = inset
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (explosion in ArrayList(explosions)) {
            explosion.draw(canvas)
        }
    }
}
