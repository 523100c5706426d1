/*
 * Shows the daily badge only when the reported route differs from the view model's current route.
 */
package app.ui

class NavRouteListener(private val fragment: NavFragment) : (String?) -> Unit {
    override fun invoke(currentRoute: String?) {
        fragment.setDailyBadgeVisible(fragment.viewModel.currentRoute() != currentRoute)
    }
}
