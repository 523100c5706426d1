/*
 * Forwards every click on its view to the owner fragment's view model.
 */
package app.ui

import android.view.View

class AlbumsButtonListener(
    private val owner: AlbumsFragment,
) : View.OnClickListener {
    override fun onClick(view: View) {
        owner.viewModel.onButtonClicked()
    }
}
