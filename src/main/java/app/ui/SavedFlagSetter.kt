/*
 * Sets the shared boolean holder to true on every call, whatever the argument.
 */
package app.ui

import kotlin.jvm.internal.Ref

class SavedFlagSetter(private val isSavedRef: Ref.BooleanRef) : (Boolean) -> Any {
    override fun invoke(saved: Boolean): Any {
        isSavedRef.element = true
        return Unit
    }
}
