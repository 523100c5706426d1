/*
 * Builds one pager page per header tag of a PortalData and picks each page's fragment from the
 * tag's link type. The tag list comes from the constructor or from setData, and setData then makes
 * the pager rebuild its pages. The pager reports the visible page through setPrimaryItem, which
 * keeps it in primaryFragment so outside code can reach the current fragment.
 */
package com.mitadex.book.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.mitadex.book.fragment.AlbumsFragment
import com.mitadex.book.fragment.LibraryFragment
import com.mitadex.book.model.PortalData
import com.mitadex.book.model.PortalHeaderTag

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches the resumed state,
 * and pages beside it stop at started.
 */
class CategoryHomePagerAdapter(
    manager: FragmentManager,
    data: PortalData?
) : FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var primaryFragment: Fragment? = null
    /**
     * Stays null until a non-null PortalData arrives, and the pager then shows no pages.
     */
    var items: ArrayList<PortalHeaderTag>? = null
    init {
        if (data != null) {
            items = data.header
        }
    }

    /**
     * A null argument keeps the previous tags, but the pager is still told to refresh.
     */
    fun setData(data: PortalData?) {
        if (data != null) {
            items = data.header
        }

        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // Because the count is zero while items is null, the pager only calls getItem and
        // getPageTitle once items is set.
        return items?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        val item = items?.get(position)!!


        val fragment = item.linkObj?.let { link ->
            when(link.linkType) {
                "column" -> {
                    // Only "column" passes the link on; the two album cases pass a fixed kind
                    // string instead.
                    LibraryFragment.newInstance(link)
                }

                "allalbum" -> {
                    AlbumsFragment.newInstance("album")
                }

                "allcollection" -> {
                    AlbumsFragment.newInstance("collection")
                }

                else  -> {
                    // for unknown case
                    null
                }
            }
        }

        // Shows an empty page when linkObj is null or its linkType is not column, allalbum or allcollection.
        return fragment ?: Fragment()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return items!![position].title
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)

        // The pager calls this each time the current page settles, so primaryFragment follows the
        // page the user sees.
        if (`object` is Fragment) {
            primaryFragment = `object`
        }
    }
}
