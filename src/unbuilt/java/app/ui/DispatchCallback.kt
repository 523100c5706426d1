/*
 * Routes one result to one of two fragments by kind. Kind 0 refreshes a favourites row by id. Any
 * other kind sets the settings toggle.
 */
package app.ui

class DispatchCallback(
    private val target: BaseFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        when (this.kind) {
            0 -> {
                val id = result as String?
                val fragment = this.target as MyFavoritesFragment
                // A null id, a missing adapter or an id not in the current list all end with no
                // change.
                if (id == null) return
                val adapter = fragment.adapter
                if (adapter == null) return
                val index = adapter.currentList.indexOfFirst { it.id == id }
                if (index < 0) return
                adapter.notifyItemChanged(index)
            }
            else -> {
                // Any kind other than 0 expects a Boolean result and a SettingFragment target; the
                // casts throw otherwise.
                val enabled = result as Boolean
                val fragment = this.target as SettingFragment
                val checked2 = enabled
                fragment.binding11.toggle.isChecked = checked2
            }
        }
    }
}
