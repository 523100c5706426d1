/*
 * Builds an indeterminate progress dialog whose message depends on a type read from the fragment
 * arguments in onCreate, which runs before onCreateDialog.
 */
package com.mitadex.book.fragment

import android.app.Dialog
import android.os.Bundle

import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.base.BaseDialogFragment

import com.afollestad.materialdialogs.MaterialDialog

/**
 * A progress dialog shown while an image is prepared for sharing or being saved.
 */
class WaitingFragment : BaseDialogFragment() {

    private var waitingType: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // A missing key falls back to the share type; with no arguments at all, the field
            // keeps its initial value 1, which is also the share type.
            waitingType = getInt(ARG_WAITING_TYPE, WAITING_TYPE_SHARE)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialDialog.Builder(requireContext()).progress(true, 0)

        // Any other type value adds no content, leaving only the spinner.
        when (waitingType) {
            WAITING_TYPE_SHARE -> builder.content(R.string.share_preparing)
            WAITING_TYPE_SAVE -> builder.content(R.string.saving)
        }

        val dialog = builder.build()
        dialog.setCanceledOnTouchOutside(false)

        this.dialog = dialog
        return dialog
    }

    private var dialog: MaterialDialog? = null

    companion object {

        private const val ARG_WAITING_TYPE = "waiting_type"
        const val WAITING_TYPE_SHARE = 1
        const val WAITING_TYPE_SAVE = 2
    }
}
