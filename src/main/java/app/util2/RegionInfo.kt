/*
 * Carries a country code with the two flags RegionDetector derives from it.
 */
package app.util2

data class RegionInfo(val countryCode: String, val isEEAUser: Boolean, val useHttpDns: Boolean)
