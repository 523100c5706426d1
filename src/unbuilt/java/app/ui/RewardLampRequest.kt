/*
 * Shows the floating ad and then clears the pending lamp flag.
 */
package app.ui

internal class RewardLampRequest(private val fragment: ColoringFragment) {
    suspend operator fun invoke() {
        fragment.showFloatingAd()
        fragment.lampRewardPending = false
    }
}
