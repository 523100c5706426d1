package app.main.ui

import com.android.billingclient.api.Purchase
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
        @Suppress("UNCHECKED_CAST") activity.viewModel.updatePurchase(parameter as List<Purchase>)
    }
}
