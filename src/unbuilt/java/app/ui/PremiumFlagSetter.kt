/*
 * Applies a Boolean premium-unlocked value to the library adapter. Only when the value changed and
 * the list is non-empty does it redraw every item with the "payload_premium_changed" payload.
 */
package app.ui

internal class PremiumFlagSetter(private val host: LibraryFragment) : (Any?) -> Unit {
  override fun invoke(arg0: Any?) {
    val unlocked = arg0 as Boolean
    val a = host.adapter
    if (a != null && a.premiumUnlocked != unlocked) {
      a.premiumUnlocked = unlocked
      val n = a.getItemCount()
      if (n > 0) {
        a.notifyItemRangeChanged(0, n, "payload_premium_changed")
      }
    }
  }
}
