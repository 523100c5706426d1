/*
 * Common interface for page bundle sources, implemented by the asset and file zip loaders.
 */
package app.brimezo

import java.io.IOException

interface PageLoader {
    @Throws(IOException::class)
    fun load(page: Int): PageBundle
}
