/*
 * Dialog fragment base that logs an optional analytics event, then shows only when not added and
 * no fragment holds the tag; plain show takes the same path. An attach flag set and cleared by the
 * lifecycle keeps dismiss calls from running while detached.
 */
package com.mitadex.book.base

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.analytics.Analytics

open class BaseDialogFragment : DialogFragment() {

    private var attached = false

    fun showDialog(manager: FragmentManager, tag: String?, event: String?) {
        if (event != null) {
            Analytics.firebaseAnalytics?.logEvent(event, null)
        }
        // Exceptions from showing are printed and swallowed.
        try {
            if (!isAdded && manager.findFragmentByTag(tag) == null) {
                super.show(manager, tag)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attached = true
    }

    override fun onDetach() {
        super.onDetach()
        attached = false
    }

    override fun dismiss() {
        if (attached) super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        if (attached) super.dismissAllowingStateLoss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showDialog(manager, tag, null)
    }
}
