/*
 * Builds a modal progress dialog whose message depends on a waiting type read from the fragment
 * arguments.
 */
package app.ui

import android.app.Dialog
import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.mitadex.art.puzzle.color.by.number.R

class WaitingDialog : BaseScreenFragment() {

    /**
     * The default of 1 applies when there are no arguments or no waiting_type key.
     */
    private var waitingType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            waitingType = arguments.getInt("waiting_type", 1)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val materialDialog = MaterialDialog.Builder(context)
        // Indeterminate progress cannot be combined with a custom view
        if (materialDialog.o != null) {
            throw IllegalStateException("You cannot set progress() when you're using a custom view.")
        }
        materialDialog.I = true
        materialDialog.J = -2
        // Type 1 shows the share-preparing text and type 2 shows the saving text; any other value
        // sets no message.
        if (waitingType == 1) {
            materialDialog.a(context.getText(R.string.share_preparing))
        } else if (waitingType == 2) {
            materialDialog.a(context.getText(R.string.saving))
        }
        val materialDialog2 = MaterialDialog(materialDialog)
        // The dialog is shown here, inside onCreateDialog, and touching outside it does not
        // dismiss it.
        materialDialog2.show()
        materialDialog2.setCanceledOnTouchOutside(false)
        return materialDialog2
    }
}
