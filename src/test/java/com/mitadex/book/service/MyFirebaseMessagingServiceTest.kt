/*
 * Feeds the messaging service a raw receive intent carrying a Firebase message id and the push
 * extras. The notification is posted off the main thread, so the test polls the shadow
 * NotificationManager for up to 30 s. The notification's content intent must then carry the parsed
 * PushMessage under push_message_object, with the Firebase message id as its fcmid.
 */
package com.mitadex.book.service

import android.app.NotificationManager
import android.content.Intent
import com.mitadex.book.push.NotificationPushUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The messaging service as the app (CustomApp, its component) builds it: a delivered message posts its notification. */
@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    @Test
    fun deliveredMessagePostsItsNotification() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("google.message_id", "fcm-1")
            .putExtra("msgid", "m1").putExtra("title", "New page").putExtra("content", "Come").putExtra("action", "daily"))
        // The app posts it from its scope, off the main thread.
        val notifications = shadowOf(service.getSystemService(NotificationManager::class.java))
        val end = System.currentTimeMillis() + 30_000
        while (notifications.allNotifications.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        // single() also fails if more than one notification was posted, so the message must
        // produce exactly one.
        val notification = notifications.allNotifications.single()
        val push = shadowOf(notification.contentIntent).savedIntent.getSerializableExtra("push_message_object")
        assertEquals("fcm-1", (push as NotificationPushUtils.PushMessage).fcmid)
    }
}
