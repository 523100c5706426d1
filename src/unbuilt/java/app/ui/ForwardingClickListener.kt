/*
 * Forwards every click to owner.handleUserAction with the fixed argument 100.
 */
package app.ui

import android.view.View

class ForwardingClickListener(
    private val owner: RateUsDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.handleUserAction(100)
    }
}
