/*
 * Serializable rectangle read from fields x, y, width and height, with a distance helper for
 * points.
 */
package app.filler

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.math.sqrt

/**
 * 矩形区域表示
 */
@Serializable
@SerialName("com.mitadex.art.eglfiller.core.Rect")
data class FillRect(
    /** 区域左边界 */
    @SerialName("x")
    val left: Float,

    /** 区域上边界 */
    @SerialName("y")
    val top: Float,

    /** 区域宽度 */
    val width: Float,

    /** 区域高度 */
    val height: Float,
) {
    /**
     * 计算点到矩形最远角的距离
     */
    fun distanceToRect(x: Float, y: Float): Float {
        // 取与点较远一侧的边
        val horizontalDist = when {
            // On each axis it takes the farther edge, which is the right or bottom one when the
            // point is at or before the centre: rect 0, 0, 10, 10 and point (2, 3) give 8 and 7,
            // so sqrt(113) ≈ 10.63.
            x - left > width / 2 -> left - x
            else -> (left + width) - x
        }

        val verticalDist = when {
            y - top > height / 2 -> top - y
            else -> (top + height) - y
        }

        // 欧几里得距离
        return sqrt((horizontalDist * horizontalDist + verticalDist * verticalDist).toDouble()).toFloat()
    }

    override fun toString(): String {
        return "Rect(x=$left, y=$top, width=$width, height=$height)"
    }
}
