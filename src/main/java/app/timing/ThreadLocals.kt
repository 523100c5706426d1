/*
 * Creates four ThreadLocal instances on first access and keeps none of them.
 */
package app.timing

object ThreadLocals {
    val ZERO: Int = 0
    init {
        val array = arrayOfNulls<ThreadLocal<*>>(4)
        for (i in array.indices) {
            array[i] = ThreadLocal<Any>()
        }
    }
}
