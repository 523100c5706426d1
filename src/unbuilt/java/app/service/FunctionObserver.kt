/*
 * Wraps a ConsentResultHandler as a LiveData Observer that forwards each value to it. Equality and
 * hash follow the wrapped handler, so two wrappers around the same handler compare equal.
 */
package app.service

import androidx.lifecycle.Observer
import app.main.ui.ConsentResultHandler
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val handler: ConsentResultHandler) : Observer<Any?>,
    FunctionAdapter {

    override fun onChanged(value: Any?) {
        handler(value)
    }
    override fun getFunctionDelegate(): Function<*> = handler

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return handler == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = handler.hashCode()
}
