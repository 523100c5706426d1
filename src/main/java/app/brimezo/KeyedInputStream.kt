/*
 * Wraps a buffered stream and, when the data does not start with 'P', XORs each byte read with the
 * bytes of a key string in a repeating cycle. The single-byte and array reads share keyPos, so the
 * cycle continues across calls in read order. skip, mark and reset are passed to the source
 * unchanged.
 */
package app.brimezo

import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream

class KeyedInputStream(private val source: BufferedInputStream, key: String) : InputStream() {
    /**
     * Set once in init from the first byte. It is false when the source cannot mark, so that data
     * is passed through unchanged.
     */
    private val xorEnabled: Boolean
    private val keyBytes = key.toByteArray()
    private val keyLength = keyBytes.size
    /**
     * Index of the next key byte; it wraps to 0 after keyLength bytes.
     */
    private var keyPos = 0

    init {
        // A plain zip starts with 'P' ("PK"); anything else is XOR-encoded with the key
        if (source.markSupported()) {
            source.mark(1)
            xorEnabled = source.read() != 'P'.code
            source.reset()
        } else {
            xorEnabled = false
        }
    }

    override fun read(): Int =
        if (xorEnabled) {
            source.read().let { value ->
                if (value == -1) {
                    -1
                } else {
                    // Example: with a 3-byte key, successive bytes use key bytes 0, 1, 2, 0, 1 in
                    // turn.
                    value xor keyBytes[keyPos].toInt().also { keyPos = (keyPos + 1) % keyLength }
                }
            }
        } else {
            source.read()
        }

    @Throws(IOException::class)
    override fun read(b: ByteArray): Int {
        if (!xorEnabled) return source.read(b)

        // At end of stream, a -1 result makes repeat run zero times, so the key position does not
        // move.
        val bytesRead = source.read(b)
        repeat(bytesRead) { i ->
            b[i] = (b[i].toInt() xor keyBytes[keyPos].toInt()).toByte()
            keyPos = (keyPos + 1) % keyLength
        }
        return bytesRead
    }

    override fun read(b: ByteArray, offset: Int, length: Int): Int {
        if (!xorEnabled) return source.read(b, offset, length)

        val bytesRead = source.read(b, offset, length)
        repeat(bytesRead) { i ->
            b[offset + i] = (b[offset + i].toInt() xor keyBytes[keyPos].toInt()).toByte()
            keyPos = (keyPos + 1) % keyLength
        }
        return bytesRead
    }

    override fun skip(bytesToSkip: Long): Long = source.skip(bytesToSkip)

    override fun available(): Int = source.available()

    @Throws(IOException::class)
    override fun close() {
        source.close()
    }

    @Synchronized
    override fun mark(readlimit: Int) {
        source.mark(readlimit)
    }

    override fun markSupported(): Boolean = source.markSupported()

    @Synchronized
    @Throws(IOException::class)
    override fun reset() {
        source.reset()
    }

    object FileNameParser {
        // File name without directories, cut at its first dot
        fun baseName(path: String): String {
            val filename = path.substring(path.lastIndexOf("/") + 1)
            val parts = filename.split("\\.".toRegex())
            return parts.dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        }
    }
}
