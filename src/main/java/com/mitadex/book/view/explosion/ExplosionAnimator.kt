package com.mitadex.book.view.explosion

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateInterpolator
import kotlin.math.pow

/**
 * One explosion of a palette button into particles (ExplosionItemAnimator fills the particles from
 * the button's pixels). It runs from 0 to END_VALUE; ExplosionField draws it every frame.
 */
class ExplosionAnimator : ValueAnimator() {

    /** One particle: where it starts, how far it rises and spreads, and when in the run it shows. */
    class Particle {
        var alpha = 0f
        var color = 0
        var cx = 0f
        var cy = 0f
        var radius = 0f
        var baseCx = 0f
        var baseCy = 0f
        var baseRadius = 0f
        var rise = 0f
        var spread = 0f
        var magnitude = 0f
        var negative = 0f
        var life = 0f
        var overflow = 0f

        /** Moves the particle to run value factor (0..END_VALUE) along its parabola. */
        fun advance(factor: Float) {
            var normalization = factor / END_VALUE
            if (normalization < life || normalization > 1f - overflow) {
                alpha = 0f
                return
            }
            normalization = (normalization - life) / (1f - life - overflow)
            val position = normalization * END_VALUE
            alpha = if (normalization >= 0.7f) 1f - (normalization - 0.7f) / 0.3f else 1f
            val dx = spread * position
            cx = baseCx + dx
            cy = baseCy - negative * dx.pow(2) - dx * magnitude
            radius = RADIUS + (baseRadius - RADIUS) * position
        }
    }

    var paint = Paint()
    var bound = Rect()
    var particles: Array<Particle?> = emptyArray()
    var container: View? = null

    /** Draws the particles at the current value; false once the run is over. */
    fun draw(canvas: Canvas): Boolean {
        if (!isStarted) return false
        val value = animatedValue as Float
        for (particle in particles) {
            particle ?: continue
            particle.advance(value)
            if (particle.alpha > 0f) {
                paint.color = particle.color
                paint.alpha = (Color.alpha(particle.color) * particle.alpha).toInt()
                canvas.drawCircle(particle.cx, particle.cy, particle.radius, paint)
            }
        }
        container?.invalidate()
        return true
    }

    companion object {
        const val END_VALUE = 1.4f
        const val PARTICLE_GRID = 15
        @JvmField val RADIUS = 2f * android.content.res.Resources.getSystem().displayMetrics.density
        @JvmField val BIG_RADIUS = 3f * android.content.res.Resources.getSystem().displayMetrics.density
        @JvmField val SMALL_RADIUS = 1f * android.content.res.Resources.getSystem().displayMetrics.density
        @JvmField val CENTER_SPREAD = 8f * android.content.res.Resources.getSystem().displayMetrics.density
        @JvmField val DEFAULT_INTERPOLATOR = AccelerateInterpolator(0.6f)
    }
}
