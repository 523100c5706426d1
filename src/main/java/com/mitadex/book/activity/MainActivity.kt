/*
 * Builds the screen once in onCreate: the layout, an insets listener whose latest system-bar sizes
 * getInsets and getInsetRect return, NavFragment added by tag on a fresh start, the back callback
 * and the purchases observer. On first run it then waits on the consent flow; otherwise it posts a
 * DispatchRunnable. Launch and new intents both pass through handleIntent, whose coroutines run on
 * lifecycleScope and stop with the activity.
 */
package com.mitadex.book.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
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
import app.ui.MainBackPressCallback
import app.ui.NavFragment
import app.util2.ConsentManager
import app.util2.DeviceConfig
import app.util2.NetworkMonitor
import app.util2.PreferencesUtils
import app.util2.RemoteConfigHolder
import app.util2.RemoteLogger
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.fragment.OperationDialog
import com.mitadex.book.model.RemotePageItem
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
class MainActivity : Hilt_MainActivity(), PageDetailHost, LoadingHost, InsetsProvider, InterfaceActivity {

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

    /** The system-bar insets the window has received. */
    private val systemBarInsets = Rect()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Keeps a copy of the system-bar insets and still passes them on through
        // ViewCompat.onApplyWindowInsets, so the views' own inset handling is not skipped; until
        // the first dispatch the rect is all zeros.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            systemBarInsets.set(bars.left, bars.top, bars.right, bars.bottom)
            ViewCompat.onApplyWindowInsets(view, insets)
        }
        // On recreation the fragment manager restores NavFragment itself, so adding it again would
        // stack a second copy; commitNow makes it findable by its tag before handleIntent below
        // runs.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, NavFragment(), "NavFragment")
                .commitNow()
        }
        // Bound to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, MainBackPressCallback(ExitAndAdActions(this, 0), this))
        val purchaseHandler = ListResultHandler(this)
        // Null emissions are skipped; the one handler built above takes every non-null value.
        viewModel.purchases.observe(this) { if (it != null) purchaseHandler(it) }
        // In the EU zone the consent step runs first and ads start once its form is dismissed.
        if (deviceConfig.isFirstRun) {
            val consentHandler = ConsentResultHandler(this, 0)
            gdprManager.consentDismissed.observe(this) { consentHandler(it) }
            lifecycleScope.launch { GdprAdsDelayCoroutine(this@MainActivity) }
        } else {
            // Posted rather than run, so it executes on the main thread after onCreate has
            // returned.
            window.decorView.post(DispatchRunnable(this, 0))
        }
        // Only on a fresh start: after recreation getIntent still holds the intent already
        // handled.
        if (savedInstanceState == null) handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent is not called, so getIntent() keeps returning the launch intent.
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // A null intent does nothing; a link and a push message are handled independently, so one
        // intent can trigger both.
        intent ?: return
        if (intent.data != null) {
            lifecycleScope.launch { DeepLinkIntentCoroutine(this@MainActivity, intent) }
        }
        // The as? cast gives null both when the extra is missing and when it holds another type,
        // and either way the push branch is skipped.
        val message = intent.getSerializableExtra("push_message_object") as? NotificationPushUtils.PushMessage
        if (message != null) {
            MessageOpenedReporter(message, valueEventReporter).report()
            lifecycleScope.launch { PushActionCoroutine(this@MainActivity, message) }
        }
    }

    /**
     * A copy each time, so a caller changing the returned Rect cannot alter the stored insets.
     */
    override fun getInsetRect(): Rect = Rect(systemBarInsets)

    override fun getInsets(): Rect = Rect(systemBarInsets)

    override fun showPageDetail(pageItem: RemotePageItem, from: String, pageIndex: Int) {
        OperationDialog.newInstance(pageItem, from, pageIndex).show(supportFragmentManager, "operationDialog")
    }

    /** Nothing is sold in this build's billing (it answers that nothing was bought): say so. */
    override fun openUpgradePage() {
        Toast.makeText(this, R.string.rm_ads, Toast.LENGTH_SHORT).show()
    }

    /**
     * Safe calls make this a no-op when no fragment is found under the "NavFragment" tag, it has
     * no view yet, or the bar is absent.
     */
    override fun setNavigationVisible(visible: Boolean) {
        (supportFragmentManager.findFragmentByTag("NavFragment") as? NavFragment)?.view
            ?.findViewById<View>(R.id.bottom_navigation)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setColoringPageShowing(showing: Boolean) = setNavigationVisible(!showing)

    /** The main screen has no cover of its own; the screens show their own loading views. */
    override fun setLoading(loading: Boolean) {}

    override fun setOverlay(overlay: Boolean) {}

    fun requestNotificationPermission() {
        // The POST_NOTIFICATIONS runtime permission exists only from API 33; on older versions, or
        // when already granted, nothing is requested.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
    }
}
