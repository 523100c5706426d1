package com.mitadex.book.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.adjust.AdjustAttributionHandler
import app.ads.AdManager
import app.main.ui.ConsentResultHandler
import app.main.ui.DeepLinkIntentCoroutine
import app.main.ui.DispatchRunnable
import app.main.ui.ExitAndAdActions
import app.main.ui.GdprAdsDelayCoroutine
import app.main.ui.ListResultHandler
import app.main.ui.PushActionCoroutine
import app.repository.AdRevenueTracker
import app.repository.MessageOpenedReporter
import app.ui.BackPressCallback2
import app.ui.NavFragment
import app.util2.ConsentManager
import app.util2.DeviceConfig
import app.util2.NetworkMonitor
import app.util2.PreferencesUtils
import app.util2.RemoteConfigHolder
import app.util2.RemoteLogger
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.push.NotificationPushUtils
import com.mitadex.book.viewmodel.ActivityViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The main screen: hosts NavFragment (the four tabs) in fragment_container, where pages open on top
 * of it; runs the consent step before ads start, and hands deep links and push messages on.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var gdprManager: ConsentManager

    @Inject
    lateinit var appStatus: NetworkMonitor

    @Inject
    lateinit var remoteConfig: RemoteConfigHolder

    @Inject
    lateinit var deviceConfig: DeviceConfig

    @Inject
    lateinit var adManager: AdManager

    @Inject
    lateinit var valueEventReporter: AdRevenueTracker

    @Inject
    lateinit var preferencesUtils: PreferencesUtils

    @Inject
    lateinit var remoteLogUtils: RemoteLogger

    @Inject
    lateinit var adjustHelper: AdjustAttributionHandler

    val viewModel: ActivityViewModel by viewModels()

    /** Time of the last back press that showed the exit toast. */
    var pendingTimestamp = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, NavFragment(), "NavFragment")
                .commitNow()
        }
        onBackPressedDispatcher.addCallback(this, BackPressCallback2(ExitAndAdActions(this, 0), this))
        val purchaseHandler = ListResultHandler(this)
        viewModel.purchases.observe(this) { if (it != null) purchaseHandler(it) }
        // In the EU zone the consent step runs first and ads start once its form is dismissed.
        if (deviceConfig.isFirstRun) {
            val consentHandler = ConsentResultHandler(this, 0)
            gdprManager.consentDismissed.observe(this) { consentHandler(it) }
            lifecycleScope.launch { GdprAdsDelayCoroutine(this@MainActivity) }
        } else {
            window.decorView.post(DispatchRunnable(this, 0))
        }
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        intent ?: return
        if (intent.data != null) {
            lifecycleScope.launch { DeepLinkIntentCoroutine(this@MainActivity, intent) }
        }
        val message = intent.getSerializableExtra("push_message_object") as? NotificationPushUtils.PushMessage
        if (message != null) {
            MessageOpenedReporter(message, valueEventReporter).report()
            lifecycleScope.launch { PushActionCoroutine(this@MainActivity, message) }
        }
    }

    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
    }
}
