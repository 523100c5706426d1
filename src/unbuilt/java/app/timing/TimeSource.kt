package app.timing

/**
 * Both implementations return ValueTimeMark, so marks from either can be compared.
 */
interface TimeSource {
    /**
     * Should return mark corresponding to the current moment of time in the measured time source.
     */
    fun markNow(): SystemTimeSource.ValueTimeMark
}
