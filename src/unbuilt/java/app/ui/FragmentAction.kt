/*
 * Handles one callback value in one of three ways, chosen by type: set the coloring fragment's
 * input flag, save a hint pattern, or show a hint color in the setting fragment's pattern view.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class FragmentAction(
    private val fragment: Fragment,
    private val type: Int,
) : (Any?) -> Unit {

    override fun invoke(any: Any?) {
        // The type also fixes which fragment subclass must be passed in; any other class throws
        // ClassCastException at the cast.
        when (type) {
            0 -> (fragment as ColoringFragment).inputEnabled = any as Boolean
            1 -> {
                val hintPatternName = any as String
                val hintPatternsFragment = fragment as HintPatternsDialogFragment
                // The save runs in the dialog's lifecycle scope, so it is cancelled along with
                // that scope.
                hintPatternsFragment.lifecycleScope.launch {
                    SavePatternCoroutine(hintPatternsFragment, hintPatternName)()
                }
            }

            else -> {
                // A null value falls back to the name "default" before the color lookup.
                var stringFormat: String = any as String? ?: "default"
                val hintColor = HintColor.fromName(stringFormat)
                val hintPatternView = (fragment as SettingFragment).binding1.hintPatternView
                hintPatternView.setHintPattern(hintColor!!)
            }
        }
    }
}
