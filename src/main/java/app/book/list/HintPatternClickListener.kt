/*
 * Reports the clicked pattern's key to the adapter's callback, then moves the adapter's selection
 * border to that pattern.
 */
package app.book.list

import android.view.View
import app.model.HintPattern as HintColor

class HintPatternClickListener(
    val adapter: HintPatternAdapter,
    val hintPattern: HintColor,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.apply {
            onPatternSelected(hintPattern.key)
            setSelectedHintPattern(hintPattern.key)
        }
    }
}
