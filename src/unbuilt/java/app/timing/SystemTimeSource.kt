/*
 * Produces marks that hold NanoClock's elapsed nanoseconds and compares marks by their stored
 * readings. Comparing with any other TimeMark type throws IllegalArgumentException. Readings of
 * Long.MAX_VALUE or Long.MIN_VALUE take a separate path in both elapsedSince and
 * differenceBetween.
 */
package app.timing

import androidx.appcompat.widget.j_2

object SystemTimeSource : TimeSource {

    override fun markNow(): ValueTimeMark = ValueTimeMark(NanoClock.elapsedNanos)

    override fun toString(): String = "TimeSource(System.nanoTime())"

    class ValueTimeMark(val reading: Long) : TimeMark {
        override fun read(): Long = elapsedSince(reading)

        override fun compareTo(other: TimeMark): Int =
            if (other is ValueTimeMark)
                /**
                 * The order comes from comparing differenceBetween(this.reading, other.reading)
                 * with zero.
                 */
                DurationMath.compare(differenceBetween(this.reading, other.reading), 0L)
            else
                throw IllegalArgumentException("Subtracting or comparing time marks from different time sources is not possible: $this and $other")

        /**
         * Equality and hash depend only on the reading, so two marks with the same nanosecond
         * count are equal.
         */
        override fun equals(other: Any?): Boolean = other is ValueTimeMark && this.reading == other.reading
        override fun hashCode(): Int = reading.hashCode()
        override fun toString(): String = "ValueTimeMark(reading=$reading)"

        companion object {
            // ((x - 1) or 1) equals Long.MAX_VALUE only for x == Long.MAX_VALUE or x == Long.MIN_VALUE
            fun elapsedSince(reading: Long): Long {
                val now = NanoClock.elapsedNanos
                // For example, a reading of Long.MIN_VALUE minus 1 wraps to Long.MAX_VALUE, and or
                // 1 keeps it, so it takes the first path. A reading of 5 gives 4 or 1, which is 5,
                // so it takes the ordinary path. now is only used on the ordinary path.
                return if (((reading - 1L) or 1L) == Long.MAX_VALUE) DurationMath.negate(j_2.d(reading))
                else j_2.g(now, reading, DurationUnit.NANOSECONDS)
            }

            /**
             * When both readings are the same extreme value, the result is 0 without calling j_2.
             */
            fun differenceBetween(one: Long, another: Long): Long = when {
                ((another - 1L) or 1L) == Long.MAX_VALUE -> if (one == another) 0L else DurationMath.negate(j_2.d(another))
                ((one - 1L) or 1L) == Long.MAX_VALUE -> j_2.d(one)
                else -> j_2.g(one, another, DurationUnit.NANOSECONDS)
            }

        }
    }
}
