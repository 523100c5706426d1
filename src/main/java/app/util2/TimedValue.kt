/*
 * Pairs a Long with the monotonic time mark taken when it is created.
 */
package app.util2

class TimedValue(val value: Long) {
    val createdAt = kotlin.time.TimeSource.Monotonic.markNow()
}
