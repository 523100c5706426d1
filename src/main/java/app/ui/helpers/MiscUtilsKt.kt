package app.ui.helpers

import androidx.fragment.app.Fragment
import app.main.ui.PageLoader
import java.io.PrintWriter
import java.io.StringWriter

fun Throwable.addSuppressedException(cause: Throwable) {
    // Throwable.addSuppressed rejects self-suppression, so that case is skipped.
    if (this !== cause) {
        addSuppressed(cause)
    }
}

fun randomRangeEmptyMessage(from: Number, until: Number): String {
    return "Random range is empty: [$from, $until)."
}

// Splits progress into two weights: the first falls over [0, 0.5], the second rises over (0.5, 1].
fun splitProgressWeights(progress: Float, weights: FloatArray) {
    // Example: 0.25 gives [0.5, 0] and 0.75 gives [0, 0.5]. weights needs at least two slots.
    if (progress <= 0.5f) {
        weights[0] = 1.0f - progress * 2.0f
        weights[1] = 0.0f
    } else {
        weights[0] = 0.0f
        weights[1] = progress * 2.0f - 1.0f
    }
}

/**
 * @throws IllegalArgumentException if [until] is not greater than [from]
 */
fun checkIntRangeNotEmpty(from: Int, until: Int) {
    // The message is built only when the check fails.
    require(until > from) {
        randomRangeEmptyMessage(from, until)
    }
}

/**
 * @throws IllegalArgumentException if [until] is not greater than [from]
 */
fun checkLongRangeNotEmpty(from: Long, until: Long) {
    require(until > from) {
        randomRangeEmptyMessage(from, until)
    }
}

fun floorLog2(value: Int): Int {
    // Example: 8 and 10 both give 3. Zero gives -1.
    return 31 - Integer.numberOfLeadingZeros(value)
}

fun Fragment.getHostCallback(): PageLoader? {
    // Throws if the fragment is not attached. Returns null when the activity is not a PageLoader.
    return requireActivity() as? PageLoader
}

fun stackTraceToString(e: Exception): String {
    val sw = StringWriter()
    val pw = PrintWriter(sw)
    e.printStackTrace(pw)
    // Flush before reading so all written text is in the buffer.
    pw.flush()
    return sw.toString()
}

// Top [bits] bits of [value]; 0 when [bits] is 0.
fun unsignedShiftMask(value: Int, bits: Int): Int {
    // Example: 0xF0000000 with bits 4 gives 0xF. The mask is all ones when bits is positive.
    return (value ushr 32 - bits) and (-bits shr 31)
}
