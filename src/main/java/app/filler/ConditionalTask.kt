package app.filler

import com.mitadex.book.fragment.ColoringEglFillerFragment

class ConditionalTask(val target: Any, val mode: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Any mode other than 0 casts target to ColoringEglFillerFragment, and a mismatch throws.
        if (mode == 0) {
            val renderer = target as FillerScene
            renderer.ready = true
            return Unit
        } else {
            val view = target as ColoringEglFillerFragment
            return view.onBackPressedFromActivity()
        }
    }
}
