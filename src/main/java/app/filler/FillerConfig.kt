/*
 * Fill and hint settings; FillerScene creates one instance and hands the same object to every
 * FillController it builds.
 */
package app.filler

import android.graphics.Color

data class FillerConfig(
    var autoNext: Boolean = true,
    var hintBlink: Boolean = false,
    var hintColorDark: Int = Color.parseColor("#aaaaaa"),
    var hintColorLight: Int = Color.parseColor("#dddddd"),
    var tapEffect: Boolean = false,
    val animation: Boolean = true,
    var maxSearchRadius: Int = 100
)
