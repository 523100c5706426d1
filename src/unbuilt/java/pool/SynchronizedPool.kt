package pool

import util.ObjectPool

class SynchronizedPool<T : Any>(maxSize: Int) : ObjectPool<T>(maxSize) {
    /**
     * One private monitor guards both calls, so pool state never changes on two threads at once.
     */
    private val lock = Any()

    override fun acquire(): T? = synchronized(lock) {
        super.acquire()
    }

    override fun release(instance: T): Boolean = synchronized(lock) {
        super.release(instance)
    }
}
