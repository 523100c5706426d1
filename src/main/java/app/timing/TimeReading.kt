/*
 * Exposes one time value as a Long through read().
 */
package app.timing

interface TimeReading {
    fun read(): Long
}
