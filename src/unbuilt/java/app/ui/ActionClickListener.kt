/*
 * Forwards a click on its view to the host's page view model retry().
 */
package app.ui

import android.view.View

internal class ActionClickListener(private val host: LibraryFragment) : View.OnClickListener {
  override fun onClick(view: View) {
    host.pageViewModel2.retry()
  }
}
