package com.mitadex.book.service

import app.util2.RemoteLogger
import com.google.firebase.messaging.RemoteMessage
import com.mitadex.book.push.NotificationPushUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Receives the FCM messages (intent action com.google.firebase.MESSAGING_EVENT) and hands each
 * data message to NotificationPushUtils. Hilt_MyFirebaseMessagingService injects the fields in
 * onCreate.
 */
@AndroidEntryPoint
class MyFirebaseMessagingService : Hilt_MyFirebaseMessagingService() {

    @Inject
    lateinit var notificationPushUtils: NotificationPushUtils

    @Inject
    lateinit var remoteLogUtils: RemoteLogger

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        notificationPushUtils.handlePushNotification(message)
    }

    /**
     * The app sends the token to no server of its own; the debug dialogs read it on demand with
     * FirebaseMessaging.getInstance().token.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }
}
