/*
 * Receives attribution changes and saves each one through the app's attribution handler, launched
 * on that handler's scope so the callback returns without waiting for the save.
 */
package com.mitadex.book

import app.adjust.AdjustAttributionHandler
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import kotlinx.coroutines.launch

class AttributionCallback(private val owner: CustomApp) : OnAttributionChangedListener {

    override fun onAttributionChanged(attribution: AdjustAttribution) {
        val helper = owner.adjustHelper.get()
        helper.appScope.launch { AdjustAttributionHandler.saveAttribution(helper, attribution) }
    }
}
