/*
 * Resolves a lowercase country code from the SIM, then the network, then the default locale, and
 * checks it against two fixed sets.
 */
package app.util2

import android.content.Context
import android.telephony.TelephonyManager

import java.util.Locale

object RegionDetector {

    val restrictedCountries = setOf("ru", "cn")

    val eeaCountries = setOf(
        "at", "be", "bg", "cy", "cz", "de", "dk", "ee", "es", "fi", "fr", "gr", "hr", "hu", "ie", "it", "lt", "lu", "lv", "mt", "nl", "pl", "pt", "ro", "se", "si", "sk",
        "is", "li", "no",
        "gb"
    )

    fun detectRegion(context: Context): RegionInfo {
        var countryCode: String
        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

            // Lowercasing with Locale.ROOT avoids locale-specific case rules, so "DE" from the SIM
            // becomes "de" and sets isEEA.
            countryCode = telephonyManager?.simCountryIso?.lowercase(Locale.ROOT) ?: ""

            // Falls back from the SIM country to the network country, then to the default locale.
            if (countryCode.isEmpty()) {
                val networkCountryCode = telephonyManager?.networkCountryIso?.lowercase(Locale.ROOT)
                countryCode = if (networkCountryCode.isNullOrEmpty()) {
                    Locale.getDefault().country.lowercase(Locale.ROOT)
                } else {
                    networkCountryCode
                }
            }
        } catch (e: Exception) {
            // Any exception leaves an empty code, which matches neither set, so both flags come
            // back false.
            countryCode = ""
        }

        val isEEA = countryCode in eeaCountries
        val isRestricted = countryCode in restrictedCountries

        // The restricted flag fills the field named useHttpDns, so "ru" or "cn" sets it true.
        return RegionInfo(countryCode, isEEA, isRestricted)
    }
}
