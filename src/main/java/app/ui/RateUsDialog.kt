/*
 * Shows a rating prompt with like, feedback and close buttons, and reports which one the user
 * picks. onCreate reads the rate type argument and stores the current time in preferences.
 * onCreateView builds the binding, onViewCreated wires its buttons and animation, and
 * onDestroyView clears it. show and handleUserAction both log analytics events whose prefix
 * depends on whether the rate type is "workDone". handleUserAction posts the chosen code as a
 * fragment result to the parent manager, opens the store page or feedback mail, and then dismisses
 * the dialog.
 */
package app.ui

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import android.util.Log
import androidx.viewbinding.ViewBindings
import app.analytics.Analytics
import com.mitadex.book.databinding.FragmentRateUsDialogLayoutBinding as RateUsDialogBinding
import app.util2.FeedbackMailer
import app.util2.PreferencesUtils
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.mitadex.art.puzzle.color.by.number.R
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RateUsDialog : RateUsFragmentBase() {
    /**
     * This is lateinit, so it must be injected before onCreate runs, because reading it earlier
     * throws.
     */
    @Inject
    lateinit var preferencesUtils: PreferencesUtils

    /**
     * Set in onCreateView and cleared in onDestroyView. The view callbacks read it with !!, so
     * they may only run between those two calls.
     */
    private var binding: RateUsDialogBinding? = null
    /**
     * Read from the "rate_us_type" argument. A null value or any value other than "workDone"
     * selects the plain "rate_category" event prefix.
     */
    private var rateType: String? = null

    override fun getTheme(): Int = R.style.RateUsDialogStyle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            rateType = args.getString("rate_us_type")
        }
        // Each time the dialog is created, the current time in milliseconds replaces the value
        // stored under "rate_remind_interval".
        preferencesUtils.preferences.edit {
            remove("rate_remind_interval")
            putLong("rate_remind_interval", System.currentTimeMillis())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_rate_us_dialog_layout, container, false)
        // Every view of the layout must be present; the first missing one is reported
        var missingId = R.id.app_name_tv
        if ((ViewBindings.findChildViewById<View>(rootView, R.id.app_name_tv) as TextView?) != null) {
            // missingId is advanced before each lookup, so if logo_iv is absent the exception
            // names logo_iv and not an earlier view.
            missingId = R.id.close_ib
            val closeIb = ViewBindings.findChildViewById<View>(rootView, R.id.close_ib) as AppCompatImageButton?
            if (closeIb != null) {
                missingId = R.id.feedback_btn
                val feedbackBtn = ViewBindings.findChildViewById<View>(rootView, R.id.feedback_btn) as TextView?
                if (feedbackBtn != null) {
                    missingId = R.id.like_btn
                    val likeBtn = ViewBindings.findChildViewById<View>(rootView, R.id.like_btn) as TextView?
                    if (likeBtn != null) {
                        missingId = R.id.logo_iv
                        // app_name_tv, logo_iv and rate_desc_tv are only checked for presence. The
                        // binding keeps just the close, feedback, like and rating views.
                        if ((ViewBindings.findChildViewById<View>(rootView, R.id.logo_iv) as ImageView?) != null) {
                            missingId = R.id.rate_desc_tv
                            if ((ViewBindings.findChildViewById<View>(rootView, R.id.rate_desc_tv) as TextView?) != null) {
                                missingId = R.id.ratingBar
                                val ratingBar = ViewBindings.findChildViewById<View>(rootView, R.id.ratingBar) as SimpleRatingBar?
                                if (ratingBar != null) {
                                    // The root is cast to ConstraintLayout, so a layout with any
                                    // other root type fails here with a ClassCastException.
                                    val layout = rootView as ConstraintLayout
                                    binding = RateUsDialogBinding(layout, closeIb, feedbackBtn, likeBtn, ratingBar)
                                    return layout
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the seven lookups returned null. getResourceName turns that id
        // into its full resource name for the message.
        throw NullPointerException(
            "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the views be freed even though the fragment instance can
        // outlive its view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each button passes its code to handleUserAction: 100 for like, 101 for feedback and 102
        // for close.
        binding!!.closeIb.setColorFilter(Color.parseColor("#808080"))
        binding!!.likeBtn.setOnClickListener { handleUserAction(100) }
        binding!!.feedbackBtn.setOnClickListener { handleUserAction(101) }
        binding!!.closeIb.setOnClickListener { handleUserAction(102) }

        // Touches outside the dialog window are ignored instead of dismissing it.
        dialog?.setCanceledOnTouchOutside(false)
        // Each pass of the rating bar animation lasts 1000 ms with linear timing, and each repeat
        // restarts from the beginning.
        binding!!.ratingBar.getAnimationBuilder()
            .setDuration(1000L)
            .setRepeatMode(ValueAnimator.RESTART)
            .setInterpolator(LinearInterpolator())
            .start()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window gets its own animation style and a transparent background, so only the
        // inflated layout is drawn.
        dialog.window?.setWindowAnimations(R.style.DialogWindowAnim)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }


    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // The caller's tag is replaced by the fixed tag "RateUsFragment".
            super.show(manager, "RateUsFragment")
            // For rateType "workDone" this gives "rate_category_workdone_show_dialog", and
            // otherwise "rate_category_show_dialog".
            val eventName = String.format(
                "%s_%s",
                if ("workDone" == rateType) {
                    "rate_category_workdone"
                } else {
                    "rate_category"
                },
                "show_dialog"
            )
            Analytics.firebaseAnalytics?.logEvent(eventName, null)
        } catch (e: Exception) {
            Log.e("RateUsFragment", "show rate us dialog error", e)
        }
    }

    fun handleUserAction(result: Int) {
        // For example, result 101 with a null rateType gives "rate_category_feedback", while 102
        // or any unknown code is logged as close.
        val logBtnClick = String.format(
            "%s_%s",
            if ("workDone" == rateType) {
                "rate_category_workdone"
            } else {
                "rate_category"
            },
            when (result) {
                100 -> {
                    "like"
                }
                101 -> {
                    "feedback"
                }
                else -> {
                    "close"
                }
            }
        )
        Analytics.firebaseAnalytics?.logEvent(logBtnClick, null)

        // The result is posted before dismissal, so a listener on the parent manager for
        // "rate_us_request" receives the code under "rate_result".
        parentFragmentManager.setFragmentResult(
            "rate_us_request",
            bundleOf("rate_result" to result)
        )

        when (result) {
            100 -> {
                // Choosing like stores false under "agree_show_rate_dialog".
                PreferencesUtils.putBoolean(
                    preferencesUtils.preferences,
                    "agree_show_rate_dialog",
                    false
                )
                activity?.let { activity ->
                    val appPackageName = activity.packageName
                    try {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            "https://play.google.com/store/apps/details?id=$appPackageName".toUri()
                        ).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            // The first attempt is limited to the store app's package. If no
                            // activity handles it, startActivity throws and the catch below
                            // retries.
                            `package` = "com.android.vending"
                        }
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        // The retry drops the package restriction, so any handler for the page can
                        // open it. A second failure is ignored and the rest of the flow continues.
                        try {
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                "https://play.google.com/store/apps/details?id=$appPackageName".toUri()
                            ).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                            activity.startActivity(intent)
                        } catch (ignored: Exception) {}
                    }

                    activity.lifecycleScope.launch {
                        // Waits 500 ms so the hint appears after the store launch. It is cancelled
                        // if the activity's lifecycle is destroyed first.
                        delay(500)
                        // The hint toast is shown only when the application context is non-null
                        // and the string resource is non-empty.
                        val context = activity.applicationContext
                        if (context != null) {
                            val hint = context.resources.getText(R.string.rate_us_swipe_up)
                            if (!TextUtils.isEmpty(hint)) {
                                Toast.makeText(context, hint, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
            101 -> {
                // Feedback only opens the mail here. Code 102 has no branch, so it just logs,
                // posts its result and dismisses.
                activity?.let { FeedbackMailer.sendFeedbackEmail(it) }
            }
        }

        // A saved state or a missing context always takes the first path, which allows the
        // state loss
        if (isStateSaved || context == null || parentFragmentManager.isStateSaved) {
            // Calling dismiss() after the state has been saved would throw IllegalStateException.
            // dismissAllowingStateLoss avoids that exception.
            dismissAllowingStateLoss()
        } else {
            dismiss()
        }
    }
}
