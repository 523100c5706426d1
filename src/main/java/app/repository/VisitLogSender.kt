/*
 * Sends a visit stats entry with the device analytics params and records the send time in
 * reporter.lastLevelMillis.
 */
package app.repository

internal class VisitLogSender(
    private val reporter: AdRevenueTracker,
) {
    fun send() {
        try {
            val params: HashMap<String, Any?> = HashMap<String, Any?>()
            params.put("type", "visit")
            params.putAll(reporter.deviceConfig.analyticsParams)
            reporter.remoteLogUtils.sendStats(params)
            // Reached only if sendStats returns without throwing.
            reporter.lastLevelMillis = System.currentTimeMillis()
        } catch (e: Throwable) {
            // failures are ignored
        }
    }
}
