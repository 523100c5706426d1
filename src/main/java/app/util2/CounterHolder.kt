/*
 * Holds one process-wide mutable integer counter, starting at zero.
 */
package app.util2

object CounterHolder {
    var counter = 0
}
