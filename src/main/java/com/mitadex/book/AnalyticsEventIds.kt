/*
 * Fixed lookup table from app event names to token strings, built once when the object is first
 * used.
 */
package com.mitadex.book

object AnalyticsEventIds {
    private val eventIds: HashMap<String, String> = HashMap<String, String>().apply {
        put("color_start", "EVENT_TOKEN_COLOR_START")
        put("color_done", "EVENT_TOKEN_COLOR_DONE")
        put("event_color_done_3_in_6hours", "EVENT_TOKEN_DONE_3_IN_6H")
        put("event_color_done_3_in_24hours", "EVENT_TOKEN_DONE_3_IN_24H")
        put("event_color_done_5_in_24hours", "EVENT_TOKEN_DONE_5_IN_24H")
        put("color_tip", "EVENT_TOKEN_COLOR_TIP")
    }

    /**
     * Returns the shared map itself, so any change a caller makes is seen by every caller.
     */
    fun getEventIds(): HashMap<String, String> {
        return eventIds
    }
}
