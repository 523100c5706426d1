/*
 * A bottom sheet dialog fragment whose theme is fixed to OperationDialogStyle; getTheme is final,
 * so subclasses cannot change it. Its dialog is an OperationDialog built with that same style.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mitadex.art.puzzle.color.by.number.R

open class OperationDialogFragment : BottomSheetDialogFragment() {

    final override fun getTheme(): Int = R.style.OperationDialogStyle

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        return OperationDialog(requireContext(), R.style.OperationDialogStyle)
    }

    class OperationDialog(context: Context, theme: Int) : BaseDialog(context, theme)
}
