/*
 * One callable with two modes chosen by s: with 0 it sets a Json builder to ignore unknown keys,
 * otherwise it logs a warning when a save result is false.
 */
package app.filler

import kotlinx.serialization.json.JsonBuilder
import android.util.Log

class ConfigOrSaveLogger(val s:Int):(Any) -> Unit{
    override operator fun invoke(arg:Any) {
        when(s) {
            0->{
                val builder = arg as JsonBuilder
                builder.ignoreUnknownKeys = true
            }
            else -> {
                val saved = arg as Boolean
                if(!saved){Log.w("ColoringFragment",
                    "coloring save fail when onPause",Exception("coloring save fail when onPause"))}
            }
        }
    }
}
