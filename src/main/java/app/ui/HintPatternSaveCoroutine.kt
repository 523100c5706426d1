/*
 * Saves the given pattern string through the dialog's settings repository when run is called.
 */
package app.ui

class HintPatternSaveCoroutine(
    private val dialog: HintPatternsDialogFragment,
    private val pattern: String,
) {
    suspend fun run() {
        dialog.settingsRepository.setStringValue(pattern)
    }
}
