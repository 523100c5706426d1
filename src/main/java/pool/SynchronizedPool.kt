/*
 * Extends a fixed-capacity object pool so that acquire and release both run under one private
 * lock, letting several threads share it.
 */
package pool

import androidx.core.util.Pools

class SynchronizedPool<T : Any>(maxSize: Int) : Pools.SimplePool<T>(maxSize) {
    private val lock = Any()

    override fun acquire(): T? = synchronized(lock) {
        super.acquire()
    }

    override fun release(instance: T): Boolean = synchronized(lock) {
        super.release(instance)
    }
}
