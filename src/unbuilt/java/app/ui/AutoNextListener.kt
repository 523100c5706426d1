/*
 * Pushes the auto-next flag to the fragment and its filler view.
 */
package app.ui

class AutoNextListener(private val fragment: ColoringFragment) : (Boolean) -> Unit {

    override fun invoke(it: Boolean) {
        fragment.autoNext = it
        fragment.fillerView?.setAutoNext(it)
    }
}
