/*
 * Suspending call that saves and pauses the fragment's GL view.
 */
package app.ui

internal class SaveAndPauseContinuation(private val fragment: ColoringFragment) {
    suspend operator fun invoke() {
        fragment.saveAndPauseGlView()
    }
}
