package com.mitadex.book.service

import android.app.Application
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import app.service.ServiceInjector
import app.util2.DebugSettings
import app.util2.DeviceConfig
import app.util2.NetworkMonitor
import app.util2.PreferencesUtils
import app.util2.RemoteLogger
import com.mitadex.book.DeviceConfigHolder
import com.mitadex.book.http.ApiClient
import com.mitadex.book.push.NotificationPushUtils
import com.mitadex.book.push.PushAnalyticsReporter
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Stands in for the app's Hilt graph: the service component injects through the members-injector. */
class PushTestApp : Application(), GeneratedComponentManager<Any> {
    override fun generatedComponent(): Any = Graph(this)
}

class Graph(private val app: Application) : GeneratedComponent, ServiceComponentManager.ServiceComponentBuilderEntryPoint,
    ServiceComponentBuilder, ServiceComponent, ServiceInjector {
    override fun serviceComponentBuilder(): ServiceComponentBuilder = this
    override fun service(service: Service): ServiceComponentBuilder = this
    override fun build(): ServiceComponent = this
    override fun injectMyFirebaseMessagingService(service: MyFirebaseMessagingService) {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val prefs = PreferencesUtils(app, app.getSharedPreferences("main", 0), app.getSharedPreferences("second", 0))
        val config = DeviceConfig(app, prefs, DebugSettings(app))
        val logger = RemoteLogger(scope, ApiClient(DeviceConfigHolder(config)), { config })
        val utils = NotificationPushUtils(scope, NetworkMonitor(app), PushAnalyticsReporter(scope, logger), app)
        MyFirebaseMessagingService_MembersInjector.create({ utils }, { logger }).injectMembers(service)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = PushTestApp::class)
class MyFirebaseMessagingServiceTest {

    @Test
    fun deliveredMessagePostsItsNotification() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("google.message_id", "fcm-1")
            .putExtra("msgid", "m1").putExtra("title", "New page").putExtra("content", "Come").putExtra("action", "daily"))
        val notification = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val push = shadowOf(notification.contentIntent).savedIntent.getSerializableExtra("push_message_object")
        assertEquals("fcm-1", (push as NotificationPushUtils.PushMessage).fcmid)
    }
}
