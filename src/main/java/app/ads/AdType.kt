package app.ads

/**
 * The full-screen ad formats; AdManager branches on the ordinal (0 interstitial, 1 rewarded).
 */
enum class AdType {
    INTERSTITIAL,
    REWARD,
}
