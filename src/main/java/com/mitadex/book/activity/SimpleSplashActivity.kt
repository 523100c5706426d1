/*
 * Shows a launch screen and then hands off to MainActivity. onCreate builds mainActivityIntent
 * from the incoming intent's data and action, plus any push message extra. It starts app
 * initialization on the injected appScope on an IO dispatcher. It then either runs
 * SplashDelayCoroutine on low or test devices, or builds a centered Lottie view with the app name
 * below it and loads the composition with listeners that receive this activity. launchMainActivity
 * uses mainActivityIntent, so onCreate must have set it first. The lifecycle callbacks pause,
 * resume and tear down the shared animationView.
 */
package com.mitadex.book.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.main.ui.InitAppCoroutine
import app.main.ui.SplashAnimatorListener
import app.main.ui.SplashCompositionListener
import app.main.ui.SplashDelayCoroutine
import app.main.ui.SplashErrorListener
import app.util2.AppUtils
import app.util2.DeviceConfig
import app.util2.RateUsPolicy
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.push.NotificationPushUtils
import androidx.activity.enableEdgeToEdge
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import dagger.Lazy
import kotlinx.coroutines.Dispatchers

@AndroidEntryPoint
class SimpleSplashActivity : com.mitadex.book.activity.Hilt_SimpleSplashActivity() {

    /**
     * Null until the animated branch builds it, and null again after onDestroy; the lifecycle
     * callbacks use safe calls, so on the low-device path, which never creates it, they do
     * nothing.
     */
    var animationView: LottieAnimationView? = null
    /**
     * Assigned near the start of onCreate, before any coroutine is launched; launchMainActivity
     * reads it, so calling that before onCreate would throw UninitializedPropertyAccessException.
     */
    lateinit var mainActivityIntent: Intent

    @Inject
    lateinit var appRate: RateUsPolicy

    @Inject
    lateinit var appScope: CoroutineScope

    @Inject
    lateinit var deviceConfig: Lazy<DeviceConfig>

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and before any content view is set.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Only data and action are forwarded; other extras of the launch intent are not copied,
        // except the push message handled below.
        val intent = Intent(this, MainActivity::class.java).apply {
            data = getIntent()?.data
            action = getIntent()?.action
        }
        mainActivityIntent = intent
        val launchIntent = getIntent()
        val target = mainActivityIntent
        // Safely add push message
        if (launchIntent != null) {
            // API 33 and above use the typed overload; older versions use the untyped call with a
            // safe cast, so a value of another type becomes null. Any exception while reading the
            // extra also yields null, and then no extra is put on the target intent.
            val message: NotificationPushUtils.PushMessage? = try {
                if (Build.VERSION.SDK_INT >= 33) {
                    launchIntent.getSerializableExtra(
                        "push_message_object",
                        NotificationPushUtils.PushMessage::class.java
                    )
                } else {
                    launchIntent.getSerializableExtra("push_message_object") as? NotificationPushUtils.PushMessage
                }
            } catch (e: Exception) {
                null
            }
            if (message != null) {
                target.putExtra("push_message_object", message)
            }
        }

        // Launched on appScope rather than lifecycleScope, so initialization is not cancelled when
        // this activity finishes after the hand-off.
        appScope.launch(Dispatchers.IO) { InitAppCoroutine(this@SimpleSplashActivity).execute() }

        lifecycleScope.launch {

            val deviceConfig = this@SimpleSplashActivity.deviceConfig.get()

            AppUtils.Helpers.hideSystemBars(window)

            // Low or test devices skip the animation entirely: no content view is set here and
            // animationView stays null.
            if (deviceConfig.isLowOrTestDevice()) {
                // Nested in a new lifecycleScope coroutine, so it is cancelled if the activity is
                // destroyed first.
                lifecycleScope.launch { SplashDelayCoroutine(2000L, this@SimpleSplashActivity) }
            } else {
                val root = RelativeLayout(this@SimpleSplashActivity).apply {
                    layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                    setBackgroundResource(R.color.light_gray_background)
                }

                // Sized as a square of splash_lottie_size and centered in root; images the
                // animation refers to are looked up in the splash_lottie/images asset folder.
                animationView = LottieAnimationView(this@SimpleSplashActivity).apply {
                    // 设置资源文件夹
                    imageAssetsFolder = "splash_lottie/images"
                    // The ID is needed because the title below is placed with
                    // RelativeLayout.BELOW, which refers to this view by ID.
                    id = View.generateViewId() // Assign a unique ID
                    val animationSize = resources.getDimension(R.dimen.splash_lottie_size).toInt()
                    val animationLayoutParams = RelativeLayout.LayoutParams(animationSize, animationSize).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                    layoutParams = animationLayoutParams
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    visibility = View.VISIBLE
                    setCacheComposition(false)
                    addAnimatorListener(SplashAnimatorListener(this@SimpleSplashActivity))
                }
                root.addView(animationView)

                val titleTextView = TextView(this@SimpleSplashActivity).apply {
                    layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        // The !! holds because animationView was assigned just above on the same
                        // thread.
                        addRule(RelativeLayout.BELOW, animationView!!.id)
                    }
                    text = getString(R.string.app_name)
                    // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from
                    // being scaled a second time.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.splash_title_size))
                    gravity = Gravity.CENTER
                    setTextColor(Color.BLACK)
                }
                root.addView(titleTextView)

                setContentView(root)

                // No composition is set on the view here; the loaded composition and any load
                // failure are passed to listeners that hold this activity.
                LottieCompositionFactory.fromAsset(this@SimpleSplashActivity, "splash_lottie/data.json")
                    .addListener(SplashCompositionListener(this@SimpleSplashActivity))
                    .addFailureListener(SplashErrorListener(this@SimpleSplashActivity))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are removed before cancelling so the cancel does not reach
        // SplashAnimatorListener for a destroyed activity.
        animationView?.apply {
            removeAllAnimatorListeners()
            cancelAnimation()
        }
        animationView = null
    }

    override fun onPause() {
        super.onPause()
        animationView?.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Resume animation if it was paused
        animationView?.resumeAnimation()
    }

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun launchMainActivity(activity: SimpleSplashActivity) {
            // Guards against a late call after the activity is finishing or destroyed, so
            // MainActivity is not started from a dead splash.
            if (activity.isFinishing || activity.isDestroyed) return
            activity.startActivity(activity.mainActivityIntent)
            // Finishing removes the splash from the back stack, so Back from MainActivity does not
            // return to it.
            activity.finish()
        }
    }
}
