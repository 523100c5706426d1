/*
 * Shows a bottom-sheet dialog where the user types a page id or id suffix to search for. It
 * inflates the search layout and wires the cancel button to ClearTextClickListener and the confirm
 * button to SearchConfirmClickListener. The confirm listener reads the injected colorService from
 * this fragment, so injection must finish before the user can confirm.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.service.ColorService
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.fragment.EdgeToEdgeBottomSheetDialog as BaseDialog
import javax.inject.Inject

class SearchDialogFragment
    : SearchDialogBase() {

    @Inject
    lateinit var colorService: ColorService

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds the dialog with the same style that getTheme returns, so the theme the fragment
        // reports and the theme the dialog uses agree.
        return SearchDialog(requireContext(), R.style.OperationDialogStyle)
    }

    override fun getTheme(): Int {
        return R.style.OperationDialogStyle
    }

    class SearchDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! makes a layout missing any of these three ids fail here at view creation, not
        // later on a click.
        val searchInput = view.findViewById<TextInputEditText>(R.id.input_page_id_text)!!
        val confirmBtn = view.findViewById<MaterialButton>(R.id.confirm_btn)!!
        val cancelBtn = view.findViewById<MaterialButton>(R.id.cancel_btn)!!
        cancelBtn.setOnClickListener(ClearTextClickListener(searchInput))
        confirmBtn.setOnClickListener(SearchConfirmClickListener(searchInput, this))
    }
}
