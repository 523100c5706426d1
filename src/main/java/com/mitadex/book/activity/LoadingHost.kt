package com.mitadex.book.activity

/** An activity that can cover its screens with a loading view or an overlay. */
interface LoadingHost {
    fun setLoading(loading: Boolean)

    fun setOverlay(overlay: Boolean)
}
