/*
 * Counts nanoseconds from System.nanoTime since this object was initialized and wraps that count
 * in a mark.
 */
package app.timing

object NanoClock : TimeSource {
    val ZERO: Int = 0
    val startNanos: Long = System.nanoTime()

    val elapsedNanos: Long get() = System.nanoTime() - startNanos

    override fun markNow(): SystemTimeSource.ValueTimeMark = SystemTimeSource.ValueTimeMark(elapsedNanos)
}
