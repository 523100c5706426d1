/*
 * Suspending callable that runs the daily fragment's view model load.
 */
package app.ui

class DailyLoadCoroutine(
    private val dailyFragment: DailyFragment
) {

    suspend operator fun invoke(): Unit {
        dailyFragment.dailyViewModel.load()
    }
}
