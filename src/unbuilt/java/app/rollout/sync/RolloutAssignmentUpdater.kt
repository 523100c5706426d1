package app.rollout.sync

import q9.k_2
import q9.m_2
import q9.o_2
import va.c_2
import va.f_2

/**
 * Maps received rollout assignments and, when the stored list changes,
 * hands the updated list to the store's worker.
 */
class RolloutAssignmentUpdater(val store: o_2) : f_2 {

    /**
     * Each received item becomes a k_2 built from five of its values, in the order d, b, c, f, e;
     * changing that order changes which value goes into which argument.
     */
    override fun a(event: c_2) {
        val mapped = event.a.map { item ->
            k_2.b(
                item.d(),
                item.b(),
                item.c(),
                item.f(),
                item.e(),
            )
        }
        // Holding the lock on store.f across the check and the read keeps other blocks locked on
        // it from changing the list in between.
        synchronized(store.f) {
            if (store.f.b(mapped)) {
                // The worker is only handed a task when store.f.b accepted the mapped list;
                // otherwise nothing is queued.
                store.b.a(m_2(store, store.f.a()))
            }
        }
    }
}
