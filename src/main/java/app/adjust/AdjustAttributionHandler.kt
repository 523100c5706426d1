/*
 * Turns an Adjust attribution into network, campaign, adgroup and creative values. It stores them
 * on the device config and in the main preferences, then sends the raw attribution fields as an
 * "installreferrer" stats event. When a Facebook install referrer is present, its nested JSON
 * supplies the values and the network is "facebook". An empty referrer or any parse failure falls
 * back to the attribution's own fields, trimmed and lowercased. The handler instance only carries
 * the dependencies, and the companion's saveAttribution does the work.
 */
package app.adjust

import android.content.SharedPreferences
import app.util2.DeviceConfig
import app.util2.RemoteLogger
import com.adjust.sdk.AdjustAttribution
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

@Singleton
class AdjustAttributionHandler(
    val appScope: CoroutineScope,
    val deviceConfig: DeviceConfig,
    private val remoteLogUtils: RemoteLogger,
    @Named("main") val mainPreferences: SharedPreferences,
) {
    /**
     * saveAttribution fills these trimmed and lowercased, and orEmpty turns a missing network or
     * Facebook value into an empty string.
     */
    data class UserInstallReferrer(
        val network: String?,
        val campaign: String?,
        val adgroup: String?,
        val creative: String?
    )

    companion object {
        fun saveAttribution(handler: AdjustAttributionHandler, attribution: AdjustAttribution?) {
            // A null attribution leaves the config, preferences and stats untouched.
            if (attribution == null) return

            // Facebook installs carry their campaign data in a nested JSON referrer
            val attributionInfo = runCatching {
                if (!attribution.fbInstallReferrer.isNullOrEmpty()) {
                    // The outer JSON's "fb_install_referrer" value is itself a JSON string. A
                    // missing key makes JSONObject.get throw, and runCatching turns that into the
                    // fallback below.
                    val igReferrer = JSONObject(attribution.fbInstallReferrer)
                    val fbInstallReferrer = igReferrer["fb_install_referrer"].toString()
                    val json = JSONObject(fbInstallReferrer)
                    // The names shift by one level: campaign_group_name becomes campaign,
                    // campaign_name becomes adgroup, and adgroup_name becomes creative. For
                    // example, a campaign_group_name of " Summer " is stored as "summer".
                    UserInstallReferrer(
                        network = "facebook",
                        campaign = json["campaign_group_name"]
                            ?.toString()
                            ?.trim()
                            ?.lowercase().orEmpty(),
                        adgroup = json["campaign_name"]
                            ?.toString()
                            ?.trim()
                            ?.lowercase().orEmpty(),
                        creative = json["adgroup_name"]
                            ?.toString()
                            ?.trim()
                            ?.lowercase().orEmpty(),
                    )
                } else null
            }.getOrNull() ?: UserInstallReferrer(
                network = attribution.network?.trim()?.lowercase().orEmpty(),
                campaign = attribution.campaign.trim().lowercase(),
                adgroup = attribution.adgroup.trim().lowercase(),
                creative = attribution.creative.trim().lowercase()
            )

            // The in-memory config is set before the preferences write, so readers of deviceConfig
            // see the new values first.
            handler.deviceConfig.attributionInfo = attributionInfo
            handler.mainPreferences.edit().apply {
                putString("attribute_network", attributionInfo.network)
                putString("attribute_campaign", attributionInfo.campaign)
                putString("attribute_adgroup", attributionInfo.adgroup)
                putString("attribute_creative", attributionInfo.creative)
                // SharedPreferences.apply commits to memory at once and writes to disk in the
                // background.
                apply()
            }

            // The stats carry the raw, un-normalized attribution values, not the ones stored
            // above.
            handler.remoteLogUtils.sendStats(
                hashMapOf<String, Any?>(
                    "type" to "installreferrer",
                    "trackerName" to attribution.trackerName,
                    "trackerToken" to attribution.trackerToken,
                    "network" to attribution.network,
                    "campaign" to attribution.campaign,
                    "adgroup" to attribution.adgroup,
                    "creative" to attribution.creative,
                    "fbInstallReferrer" to attribution.fbInstallReferrer,
                )
            )
        }

    }
}
