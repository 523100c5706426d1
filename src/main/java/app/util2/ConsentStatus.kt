/*
 * Contract for consent queries, with the consent state also observable as a StateFlow.
 */
package app.util2

import kotlinx.coroutines.flow.StateFlow

interface ConsentStatus {
    fun isConsentRequired(): Boolean
    fun canRequestAds(): Boolean
    fun isPrivacyOptionsRequired(): Boolean

    /**
     * 基于 StateFlow 暴露状态
     */
    val consentState: StateFlow<Boolean>
}
