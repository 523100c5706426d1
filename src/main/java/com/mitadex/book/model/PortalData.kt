/*
 * Portal payload of banners and header tags. resolveHeaderLinks turns each tag's raw link into a
 * LinkObj.
 */
package com.mitadex.book.model

import androidx.annotation.Keep

@Keep
data class PortalData(
    private var banner: ArrayList<BannerItem>? = null,

    var header: ArrayList<PortalHeaderTag>? = null
) {
    fun resolveHeaderLinks() {
        header?.forEach {
            it.resolveLinkObj()
        }
    }
}
