package app.main.ui

import com.mitadex.book.activity.MainActivity

/**
 * Lambda synthetic class for a (List<*>) -> Unit function.
 * Passes the received list to the activity's view model.
 */
class ListResultHandler(
    val activity: MainActivity
) : (List<*>) -> Unit {
    override fun invoke(parameter: List<*>) {
        // The list is passed as-is; element types are not checked.
        activity.viewModel.update(parameter)
    }
}
