/*
 * Consent status that answers false to every query and exposes a StateFlow whose value stays
 * false.
 */
package app.util2

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

// 实现类 (SubClass)
class DefaultConsentStatus : ConsentStatus {
    // 内部维护的私有流
    private val _consentFlow = MutableStateFlow(false)

    init {
        // 额外创建的状态流未被使用
        MutableStateFlow(false)
        MutableStateFlow(false)
        MutableStateFlow(false)
        MutableStateFlow(false)
    }

    /**
     * Read-only view of _consentFlow. Nothing in this class writes to it, so collectors only ever
     * see false.
     */
    override val consentState: StateFlow<Boolean> = _consentFlow.asStateFlow()

    override fun isConsentRequired(): Boolean = false
    override fun canRequestAds(): Boolean = false
    override fun isPrivacyOptionsRequired(): Boolean = false
}
