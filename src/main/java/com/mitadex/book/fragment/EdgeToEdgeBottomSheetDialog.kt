/*
 * A BottomSheetDialog subclass that hides the system bars when its window attaches and again each
 * time it is shown. show() makes the window unfocusable through setWindowFlag, runs the superclass
 * show, hides the bars, then calls clearWindowFlag. Both flag helpers return early when the dialog
 * has no window.
 */
package com.mitadex.book.fragment

import android.content.Context
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.util2.AppUtils.Helpers as AppInfoHelper

open class EdgeToEdgeBottomSheetDialog(context: Context, theme: Int) :
    BottomSheetDialog(context, theme) {


    companion object {
        val TAG: String = EdgeToEdgeBottomSheetDialog::class.java.simpleName
    }


    fun clearWindowFlag() {
        // A null window ends the call here, so the !! on the next line only runs once a window
        // exists.
        this.window?: return
        this.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    fun setWindowFlag() {
        this.window?: return
        this.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppInfoHelper.hideSystemBars(this.window)
    }

    override fun show() {
        // The window is shown unfocusable and made focusable again afterwards
        try {
            setWindowFlag()
            super.show()
            AppInfoHelper.hideSystemBars(this.window)
            clearWindowFlag()
        } catch (e: Exception) {
            // Failures while showing are ignored
        }

    }

}
