/*
 * Holds raw ETC texture data read from a PKM entry, along with its pixel size.
 */
package app.brimezo

import java.nio.ByteBuffer

class EtcTexture(val data: ByteBuffer, val width: Int, val height: Int)
