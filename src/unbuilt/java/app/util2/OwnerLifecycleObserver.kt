/*
 * Casts each value to z_2 and passes a new OwnerScopeObserver for owner to its lifecycle's a.
 */
package app.util2

class OwnerLifecycleObserver<T>(private val owner: OwnerScope) : androidx.lifecycle.i0_2<T> {
    override fun a(value: T) {
        val ownerLifecycle = value as androidx.lifecycle.z_2?
        ownerLifecycle?.getLifecycle()?.a(OwnerScopeObserver(owner))
    }
}
