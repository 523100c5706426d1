/*
 * Supplies three tabs whose titles come from string resources named after the tab keys and looked
 * up by name at runtime. setPrimaryItem stores the fragment most recently made primary in
 * currentFragment, so other code can reach the visible tab. A null FragmentManager fails at
 * construction through the !! operator.
 */
package app.book.list

import android.content.Context
import android.content.res.Resources
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.j0_2

class BookTabsAdapter(
    private val context: Context,
    fm: FragmentManager?
) : j0_2(fm!!) {

    private val tabKeys = arrayOf("unfinished", "completed", "favorites")

    override fun getCount(): Int = tabKeys.size

    var currentFragment: Fragment? = null

    override fun getPageTitle(position: Int): CharSequence {

        val resources: Resources = context.resources
        // If no string resource has the key's name, getIdentifier returns 0 and getString then
        // throws Resources.NotFoundException. A position outside 0..2 throws on the array access.
        val resourceId = resources.getIdentifier(tabKeys[position], "string", context.packageName)
        return context.getString(resourceId)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        (obj as? Fragment)?.let { fragment ->
            currentFragment = fragment
        }
    }
}
