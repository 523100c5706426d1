/*
 * Resumes PortalCategoryRepository.refresh after a suspension. It stores the result, sets the sign
 * bit of label with the lower bits unchanged, and re-enters refresh with itself as the
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.repository

import kotlin.coroutines.jvm.internal.ContinuationImpl

// ContinuationImpl belongs to the standard library's internal API.
class RefreshContinuation(
    val owner: PortalCategoryRepository,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var portalList: PortalCategoryRepository? = null
    var result: Any? = null
    var label: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Integer.MIN_VALUE
        return owner.refresh(this)
    }
}
