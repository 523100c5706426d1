package app.adjust

import com.adjust.sdk.Adjust

/**
 * Asks Adjust for the attribution and saves it with this handler.
 */
suspend inline fun AdjustAttributionHandler.fetchAttribute() =
    Adjust.getAttribution { AdjustAttributionHandler.saveAttribution(this, it) }
