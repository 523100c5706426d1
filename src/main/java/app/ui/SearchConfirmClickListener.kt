package app.ui

import android.view.View
import android.widget.Toast
import app.service.ColorService
import com.google.android.material.textfield.TextInputEditText
import com.mitadex.book.fragment.OperationDialog

internal class SearchConfirmClickListener(private val searchInput: TextInputEditText, private val dialogFragment: SearchDialogFragment) :
    View.OnClickListener {
    override fun onClick(view: View) {

        // Null text becomes an empty string, so a missing value takes the blank branch below.
        val searchText = searchInput.text?.toString()?.trim().orEmpty()

        if (searchText.isBlank()) {
            Toast
                .makeText(dialogFragment.context, "请输入图片id后缀", Toast.LENGTH_SHORT)
                .show()
        } else if (searchText.length < 5) {
            Toast
                .makeText(dialogFragment.context, "图片id后缀至少5位", Toast.LENGTH_SHORT)
                .show()
        } else if (dialogFragment.context != null) {

            // A null context means the dialog is detached, and the click then does nothing at all.
            val colorService = dialogFragment.colorService
            // A full 24-character id builds the item directly, a shorter one is matched as an id suffix
            val pageItem = if (searchText.length == 24) {
                ColorService.createRemotePageItem(searchText)
            } else {
                // Only the first category holding a suffix match is used. Items with a null id
                // never match, and with no live data yet the not-found toast is shown.
                colorService.dailyItemsLiveData.value
                    ?.map { it.items }
                    ?.firstNotNullOfOrNull { category ->
                        category.firstOrNull { it.id?.endsWith(searchText) == true }
                    }
            }

            if (pageItem == null) {
                Toast
                    .makeText(dialogFragment.context, "没有找到对应的图片:$searchText", Toast.LENGTH_SHORT)
                    .show()
            } else {
                // The parent fragment takes precedence over the activity. If neither implements
                // the listener, the item is dropped but the dialog is still dismissed.
                val listener = dialogFragment.parentFragment as? OperationDialog.OperationListener
                    ?: (dialogFragment.activity as? OperationDialog.OperationListener)
                listener?.onContinue(pageItem)
                dialogFragment.dismiss()
            }
        }
    }

}
