/*
 * Maps header tags to ViewPager2 pages. items must be assigned before the pager asks for pages,
 * and getItemCount reports zero while it is null. createFragment turns each tag's link type into a
 * library or albums fragment.
 */
package com.mitadex.book.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.mitadex.book.fragment.AlbumsFragment
import com.mitadex.book.fragment.LibraryFragment
import com.mitadex.book.model.PortalHeaderTag

class CategoryHomePagerAdapter2(fragment: Fragment) :
    FragmentStateAdapter(fragment) {
    /**
     * After items is replaced, the caller must notify the adapter for the pager to see the change.
     */
    var items: ArrayList<PortalHeaderTag>? = null

    override fun createFragment(position: Int): Fragment {
        val item = items!![position]
        val fragment = item.linkObj?.let { link ->
            when (link.linkType) {
                "column" -> {
                    LibraryFragment.newInstance(link)
                }

                "allalbum" -> {
                    AlbumsFragment.newInstance("album")
                }

                "allcollection" -> {
                    AlbumsFragment.newInstance("collection")
                }

                else -> {
                    // for unknown case
                    null
                }
            }
        }

        // Every tag must have a linkObj whose type is "column", "allalbum" or "allcollection",
        // because no empty page is supplied here.
        return fragment!!
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
