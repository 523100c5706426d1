/*
 * Forwards a non-null changed attribution to saveAttribution and ignores null.
 */
package app.adjust

import com.adjust.sdk.AdjustAttribution

suspend inline fun AdjustAttributionHandler.onAttributionChanged(attribution: AdjustAttribution?) {
    attribution?.let {
        AdjustAttributionHandler.saveAttribution(this, it)
    }
}
