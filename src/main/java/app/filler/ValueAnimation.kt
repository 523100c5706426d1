package app.filler

import android.animation.TimeInterpolator

/**
 * 值动画类 - 用于控制平滑过渡动画
 */
class ValueAnimation(
    val durationMs: Long,
    val onUpdate: (ValueAnimation) -> Any,
    val onFinish: () -> Any,
    val interpolator: TimeInterpolator?
) {
    /** 动画进度 (0.0 - 1.0) */
    var progress: Float = 0f

    /** 动画是否已完成 */
    var finished: Boolean = false

    /** 动画是否已取消 */
    var cancelled: Boolean = false

    /** 动画开始时间戳 */
    val startTimeMs: Long = System.currentTimeMillis()

    /** 到时后是否还需以进度 1 回调一次 */
    var looping: Boolean = true
}
