/*
 * Each call builds a DailyCategoryModel for the owner with a fixed "Daily" portal header tag.
 */
package app.service

import com.mitadex.book.model.PortalHeaderTag

class DailyTagFactory(private val owner: ColorService) : () -> Any {
    override fun invoke(): Any {
        val portalHeaderTag = PortalHeaderTag.create("Daily","daily","daily")
        return DailyCategoryModel(owner, portalHeaderTag)
    }
}
