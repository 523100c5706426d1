/*
 * Routes a click by kind: 0 reports a color button's state index to the recycler callback, 1
 * passes the click to TestModeView.handleClick, 2 hides a SearchView, and any other kind opens a
 * SelectSoundDialog from a SettingFragment. target is cast to the type for its kind, so a mismatch
 * throws.
 */
package app.anim

import android.content.Context
import android.view.View
import app.anim.ColorButtonAdapter.ButtonViewHolder
import app.ui.MainActivity
import app.ui.SelectSoundDialog
import app.ui.SettingFragment
import com.applovin.impl.mediation.debugger.ui.testmode.TestModeView
import com.google.android.material.search.SearchView

class ClickHandler(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val holder = target as ButtonViewHolder
                val owner = holder.owner ?: return
                // A recycled button has no state, so the click is ignored.
                if (holder.button.state == null) {
                    return
                }
                owner.recyclerView.callback?.onSelected(holder.button.state!!.index)
            }
            1 -> {
                val dialog = target as TestModeView
                TestModeView.handleClick(dialog, v)
            }
            2 -> {
                val searchView = target as SearchView
                // Hides the view only when it is neither hidden nor already hiding, so a repeated
                // click does not restart the transition.
                if (searchView.currentTransitionState != SearchView.TransitionState.HIDDEN &&
                    searchView.currentTransitionState != SearchView.TransitionState.HIDING
                ) {
                    searchView.hide()
                }
            }
            else -> {
                val fragment = target as SettingFragment
                // Opens after 500 ms. Skips opening if the fragment is no longer attached when the
                // delay ends.
                v.postDelayed(
                    {
                        val ctx: Context = fragment.context ?: return@postDelayed
                        // The dialog is built with the activity, so any other context is skipped.
                        if (ctx !is MainActivity) {
                            return@postDelayed
                        }
                        SelectSoundDialog(ctx).show()
                    },
                    500L,
                )
            }
        }
    }
}
