package app.adjust

import com.adjust.sdk.Adjust

/**
 * Hands this handler to Adjust.getAttribution wrapped in an AttributionListener.
 */
suspend inline fun AdjustAttributionHandler.fetchAttribute() =
    Adjust.getAttribution(AttributionListener(this))
