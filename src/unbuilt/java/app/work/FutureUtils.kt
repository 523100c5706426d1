/*
 * Reads futures that are already complete and reports trigger registration results.
 * getUninterruptibly requires a completed future and reads it while keeping the caller's interrupt
 * status. TriggerRegistrationTask calls it, so it must run only after its future completes. On
 * failure it sends the error to its callback; on success it clears the pending flag in the
 * callback's event sink and logs the run.
 */
package app.work

import androidx.work.z_2
import futures.FailureAccess
import java.util.concurrent.ExecutionException
import kotlin.jvm.internal.h0_2
import measurement.TriggerCallback
import objects.ToStringHelper

object FutureUtils : z_2() {
    @JvmStatic
    @Throws(ExecutionException::class)
    fun getUninterruptibly(future: ListenableFuture<*>): Unit {
        var interrupted: Boolean = false

        // An unfinished future is an error, not something to wait for, so the get below returns at
        // once.
        if (!future.isDone())
        {
            val s = h0_2.x("Future was expected to be done: %s", future)
            throw IllegalStateException(s)
        }

        try
        {
            var done = false

            while (!done)
            {
                try
                {
                    future.get()
                    done = true
                }

                catch (e: InterruptedException) {
                    // The interrupt is remembered and get is retried, so the result is still read.
                    // The value is dropped, and an ExecutionException passes to the caller.
                    interrupted = true
                }
            }
        }

        finally
        {
            // Restores the interrupt flag that get cleared when it threw, so callers still see
            // that the thread was interrupted.
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
        }
    }

    class TriggerRegistrationTask<V>(
        val future: ListenableFuture<V>,
        val callback: TriggerCallback) : Runnable
    {
        override fun run() {
            val castFuture = future
            val throwable: Throwable? =
                if (castFuture is FailureAccess) castFuture.failure() else null
            if (throwable != null) {
                callback.onFailure(throwable)
                return
            }
            try {
                getUninterruptibly(future)
            } catch (e: ExecutionException) {
                // Reports the underlying cause rather than the wrapper. Runtime exceptions and
                // errors from get go to the callback unchanged.
                callback.onFailure(e.cause)
                return
            } catch (e: RuntimeException) {
                callback.onFailure(e)
                return
            } catch (e: Error) {
                callback.onFailure(e)
                return
            }
            val stats = callback.eventSink
            // The pending change sits between begin and commit, so this order must be kept.
            stats.begin()
            stats.pending = false
            stats.commit()
            val logger = stats.logger()
            logger.verbose.log(callback.trigger.a, "registerTriggerAsync ran. uri")
        }

        override fun toString(): String {
            val helper = ToStringHelper(TriggerRegistrationTask::class.java.simpleName)
            // Appends the callback as an unnamed value.
            val holder = ToStringHelper.ValueHolder()
            // Links the new holder after the current tail and moves the tail to it, so any later
            // value would follow the callback.
            helper.holderTail.next = holder
            helper.holderTail = holder
            holder.value = callback
            return helper.toString()
        }
    }
}
