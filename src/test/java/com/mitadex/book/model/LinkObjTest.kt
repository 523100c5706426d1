/*
 * Checks LinkObj.parse on a bare query string and on a full in-app link carrying the same type and
 * id pairs, plus the inputs that give null.
 */
package com.mitadex.book.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LinkObjTest {

    @Test
    fun parsesPortalAndBannerLinks() {
        assertEquals(LinkObj("column", "latest"), LinkObj.parse("type=column&id=latest"))
        assertEquals(LinkObj("daily", "123"), LinkObj.parse("art://inapp?type=daily&id=123"))
        // Without an id the type stands for the id too.
        assertEquals(LinkObj("allalbum", "allalbum"), LinkObj.parse("type=allalbum"))
        // An id alone is not enough: parsing needs a type key.
        assertNull(LinkObj.parse("id=5"))
        assertNull(LinkObj.parse(null))
    }
}
