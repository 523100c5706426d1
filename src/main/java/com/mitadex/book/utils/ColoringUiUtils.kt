package com.mitadex.book.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.analytics.Analytics
import kotlin.time.Duration

/*
 * Small helpers of the colouring screen: log, toasts, preferences, permissions, leaving the
 * screen, a deadline, and the view animations of its scenes.
 */

object Logger {
    @JvmStatic
    fun log(level: Int, tag: String, message: String, t: Throwable?) {
        Log.println(level, tag, message + if (t != null) "\n" + Log.getStackTraceString(t) else "")
    }
}

/** Analytics event with an action, e.g. ("position_helper", "click_for_ad_fail"). */
object EventLogger {
    @JvmStatic
    fun log(event: String, action: String) {
        Analytics.firebaseAnalytics?.logEvent(event, Bundle().apply { putString("action", action) })
    }
}

object ToastUtils {
    @JvmStatic
    fun show(context: Context?, resId: Int) {
        val ctx = context ?: return
        Toast.makeText(ctx.applicationContext, resId, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showAt(context: Context?, resId: Int, duration: Int, gravity: Int, x: Int, y: Int) {
        val ctx = context ?: return
        Toast.makeText(ctx.applicationContext, resId, duration).apply { setGravity(gravity, x, y) }.show()
    }

    @JvmStatic
    fun showToast(context: Context?, message: String) {
        val ctx = context ?: return
        Toast.makeText(ctx.applicationContext, message, Toast.LENGTH_SHORT).show()
    }
}

/** Flags kept in the app's default preferences file. */
object Prefs {
    private fun prefs(context: Context) = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(context: Context?, key: String, def: Boolean): Boolean =
        context?.let { prefs(it).getBoolean(key, def) } ?: def

    @JvmStatic
    fun putBoolean(context: Context?, key: String, value: Boolean) {
        context?.let { prefs(it).edit().putBoolean(key, value).apply() }
    }
}

object PermissionUtils {
    @JvmStatic
    fun hasPermission(context: Context?, permission: String): Boolean =
        context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun requestPermission(activity: Activity?, permission: String, requestCode: Int) {
        activity?.let { ActivityCompat.requestPermissions(it, arrayOf(permission), requestCode) }
    }

    @JvmStatic
    fun storageRequestCode(): Int = 1001
}

/** Leaves the colouring screen: it was added to the back stack by BaseFragment.goToColorPage. */
object PageNavigator {
    @JvmStatic
    fun exit(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager
        if (!fm.isStateSaved && fm.backStackEntryCount > 0) {
            fm.popBackStack()
        }
    }
}

/** Passed once the given time has gone by since it was made. */
class Deadline(duration: Duration) {
    private val end = SystemClock.elapsedRealtime() + duration.inWholeMilliseconds

    fun passed(): Boolean = SystemClock.elapsedRealtime() >= end
}

fun View.fadeIn(duration: Long = 300L, interpolator: TimeInterpolator = LinearInterpolator()) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start()
}

fun View.popIn(duration: Long) {
    scaleX = 0f
    scaleY = 0f
    visibility = View.VISIBLE
    animate().scaleX(1f).scaleY(1f).setDuration(duration).start()
}

/** Slides this view up into place from below the bottom of root. */
fun View.slideInFromBottom(root: View, duration: Long, interpolator: TimeInterpolator) {
    translationY = root.height.toFloat()
    animate().translationY(0f).setDuration(duration).setInterpolator(interpolator).start()
}

/** Slides this view down out of root, then runs onEnd. */
fun View.slideOutToBottom(root: View, duration: Long, interpolator: TimeInterpolator, onEnd: () -> Unit = {}) {
    animate().translationY(root.height.toFloat()).setDuration(duration).setInterpolator(interpolator)
        .withEndAction(onEnd).start()
}

fun View.hideWithFade(duration: Long = 300L) {
    animate().alpha(0f).setDuration(duration).withEndAction { visibility = View.GONE }.start()
}

/** Moves the bar to progress; it never moves back. */
fun ProgressBar.animateProgressTo(progress: Int, duration: Long = 100L) {
    if (progress <= this.progress) return
    ObjectAnimator.ofInt(this, "progress", this.progress, progress).apply {
        this.duration = duration
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                this@animateProgressTo.progress = progress
            }
        })
    }.start()
}
