package com.mitadex.book

import app.util2.DeviceConfig
import java.net.URLEncoder
import javax.inject.Singleton

@Singleton
class DeviceConfigHolder(val deviceConfig: DeviceConfig) {
    /**
     * The common query string and the portal URL, each computed on first access.
     */
    val primaryLazy = lazy { "lang=%s&uid=%s&days=%d&net=%s".format(URLEncoder.encode(deviceConfig.language.toString(), "UTF-8"), URLEncoder.encode(deviceConfig.uid.toString(), "UTF-8"), deviceConfig.daysSinceInstall, URLEncoder.encode(deviceConfig.attributionInfo?.network ?: "", "UTF-8")) }
    val secondaryLazy = lazy { "%s/napi/coloring/v9/mobi/art/portal?%s".format("https://api.example", primaryLazy.value) }
}
