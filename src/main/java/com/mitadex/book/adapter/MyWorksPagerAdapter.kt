/*
 * Feeds a ViewPager three tabs keyed by fixed strings: the unfinished and completed keys each get
 * a MyWorksFragment built from the key, and the favorites key gets a FavoriteFragment. Tab titles
 * come from string resources looked up by the key's name at runtime, and setPrimaryItem records
 * the fragment currently shown.
 */
package com.mitadex.book.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.mitadex.book.fragment.FavoriteFragment
import com.mitadex.book.fragment.MyWorksFragment

class MyWorksPagerAdapter(private val mContext: Context, manager: FragmentManager?)
    : FragmentStatePagerAdapter(manager!!) {

    var currentFragment: Fragment? = null
        private set
    private var tabTitles: Array<String>? = arrayOf("unfinished", "completed", "favorites")

    override fun getCount(): Int {
        return tabTitles?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        return when (tabTitles!![position]) {
            "completed", "unfinished" -> MyWorksFragment.create(tabTitles!![position])
            else -> FavoriteFragment.newInstance()
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        // getIdentifier returns 0 when no string resource carries the key's name, and getString
        // then throws, so each key needs a matching string resource.
        return mContext.getString(mContext.resources.getIdentifier(tabTitles!![position], "string", mContext.packageName))
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        if (`object` is Fragment) {
            currentFragment = `object`
        }
    }
}
