/*
 * Shows the colour-tip ad and then clears the pending hint flag.
 */
package app.ui

internal class RewardHintRequest(private val fragment: ColoringFragment) {
    suspend operator fun invoke() {
        fragment.showColorTipAd()
        fragment.rewardHintPending = false
    }
}
