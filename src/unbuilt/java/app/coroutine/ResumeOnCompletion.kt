/*
 * Routes a finished Deferred's outcome into asyncChild.b.b. A CancellationException goes to
 * cancel(true), any other cause goes to j, and a normal result, read with getCompleted, goes to i.
 */
package app.coroutine

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Deferred

import w.b_2

/**
 * Completes the future held by [asyncChild] with the outcome of [deferred]
 * and clears the holder's references once the future has accepted it.
 */
class ResumeOnCompletion(
    private val asyncChild: b_2<Any?>,
    private val deferred: Deferred<*>,
) : (Throwable?) -> Unit {
    /**
     * Must run only after deferred has completed, since getCompleted throws otherwise. In each
     * branch d is set true first, and a, b and c are nulled only when the call on future.b returns
     * true.
     */
    override fun invoke(cause: Throwable?) {
        if (cause != null) {
            if (cause is CancellationException) {
                asyncChild.d = true
                val future = asyncChild.b
                if (future != null && future.b.cancel(true)) {
                    asyncChild.a = null
                    asyncChild.b = null
                    asyncChild.c = null
                }
            } else {
                asyncChild.d = true
                val future = asyncChild.b
                if (future != null && future.b.j(cause)) {
                    asyncChild.a = null
                    asyncChild.b = null
                    asyncChild.c = null
                }
            }
        } else {
            val value = deferred.getCompleted()
            asyncChild.d = true
            val future = asyncChild.b
            if (future != null && future.b.i(value)) {
                asyncChild.a = null
                asyncChild.b = null
                asyncChild.c = null
            }
        }
    }
}
