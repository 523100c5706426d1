package com.mitadex.book

import app.ui.helpers.GridDatePaintProvider
import app.ui.helpers.PaintUrlConsentProvider
import app.util2.DeviceConfig
import javax.inject.Singleton

@Singleton
class DeviceConfigHolder(val deviceConfig: DeviceConfig) {
    /**
     * The providers are made now, but each value is computed only on first access.
     */
    val primaryLazy = lazy(GridDatePaintProvider(this, 1))
    val secondaryLazy = lazy(PaintUrlConsentProvider(this, 1))
}
