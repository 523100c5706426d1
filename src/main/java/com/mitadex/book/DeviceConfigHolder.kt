package com.mitadex.book

import app.util2.DeviceConfig
import javax.inject.Singleton

@Singleton
class DeviceConfigHolder(val deviceConfig: DeviceConfig) {
    /**
     * The common query string and the portal URL, each computed on first access.
     */
    val primaryLazy = lazy { "lang=%s&uid=%s&days=%d&net=%s".format(deviceConfig.language, deviceConfig.uid, deviceConfig.daysSinceInstall, deviceConfig.attributionInfo?.network ?: "") }
    val secondaryLazy = lazy { "%s/napi/coloring/v9/mobi/art/portal?%s".format("https://api.example", primaryLazy.value) }
}
