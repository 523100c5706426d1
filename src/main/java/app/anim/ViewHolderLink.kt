/*
 * Lets a ButtonState reach its current view holder; the link is cleared on recycling.
 */
package app.anim

import app.anim.ColorButtonAdapter.ButtonViewHolder

class ViewHolderLink(
    @JvmField val holder: ButtonViewHolder,
)
