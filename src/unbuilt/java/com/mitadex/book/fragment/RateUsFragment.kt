/*
 * Shows a rate-us dialog whose three buttons share one click listener. The listener records a
 * result code (100 like, 101 feedback, 0 close), logs an event and dismisses the dialog. For like,
 * it then opens the store listing and shows a toast 500 ms later; for feedback, it opens the
 * feedback screen. `onDismiss` delivers the result code to the target fragment through
 * `onActivityResult`, unless `onPause` flagged a configuration change. Events go to one of two
 * categories chosen by the `rateType` argument, and creating the dialog marks it as shown in
 * preferences.
 */
package com.mitadex.book.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.FragmentManager
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.utils.ActivityNavigator
import com.mitadex.book.utils.PreferencesUtils
import analytics.EventTracker
import helpers.Logger
import helpers.ToastHelper
import base.PageDetailHost
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class RateUsFragment : Hilt_RateUsFragment() {
    @Inject
    lateinit var preferencesUtils: PreferencesUtils
    private var rateType: String? = null
    // 100 = like, 101 = feedback, 0 = closed; passed to the target fragment as the result code
    private var rateResult = 0
    /**
     * Set in `onPause` and read in `onDismiss`, so a dismissal caused by rotation or another
     * configuration change does not report a result.
     */
    private var configChanging = false
    /**
     * Kept from `onActivityCreated` so `onDismiss` can detach its listeners and drop the
     * reference.
     */
    var attachedDialog: Dialog? = null

    /**
     * Any view id other than like or feedback, in practice `close_ib`, falls into the close branch
     * with result 0.
     */
    private val clickListener = View.OnClickListener { v: View ->
        val fragment = this@RateUsFragment
        val activity = fragment.activity
        when (v.id) {
            R.id.feedback_btn -> {
                fragment.rateResult = 101
                fragment.trackEvent("feedback")
            }

            R.id.like_btn -> {
                fragment.rateResult = 100
                fragment.preferencesUtils.rateLiked = true
                fragment.trackEvent("like")
            }

            else -> {
                fragment.rateResult = 0
                fragment.trackEvent("close")
            }
        }
        (activity as? PageDetailHost)?.setBusy(true)
        val handler = Handler(Looper.getMainLooper())
        // `rateResult` is set above before `dismiss()`, because dismissing triggers `onDismiss`,
        // which reports that value to the target.
        fragment.dismiss()
        if (activity != null) {
            when (fragment.rateResult) {
                100 -> {
                    ActivityNavigator.openStore(activity, activity.packageName)
                    // A new handler is made per click, and `showSwipeHint` clears its remaining
                    // callbacks after the toast.
                    handler.postDelayed({showSwipeHint(fragment,handler)}, 500)
                }

                101 -> {
                    ActivityNavigator.openFeedback(activity)
                }
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        attachedDialog = dialog
        attachedDialog?.setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            rateType = args.getString(RATE_US_TYPE)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Runs on every dialog creation, including when the fragment is recreated.
        preferencesUtils.markRateDialogShown()
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            window.setWindowAnimations(R.style.DialogWindowAnim)
        }
        return dialog
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.fragment_rate_us_dialog_layout, viewGroup, false)
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        if (!configChanging) {
            notifyTargetResult()
        }
        attachedDialog?.let {
            this.attachedDialog = null
            it.setOnDismissListener(null)
            it.setOnCancelListener(null)
            it.setOnShowListener(null)
        }
        // Clearing the target after reporting means a later dismissal cannot deliver the result
        // again.
        setTargetFragment(null, 0)
    }

    override fun onPause() {
        super.onPause()
        configChanging = activity?.isChangingConfigurations ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.like_btn).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.feedback_btn).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.close_ib).setOnClickListener(clickListener)
        // Sets the rating bar animation to a 1000 ms duration with linear interpolation.
        view.findViewById<SimpleRatingBar>(R.id.ratingBar).animationBuilder
            .setDuration(1000).j(1).setInterpolator(LinearInterpolator()).k()
        view.findViewById<AppCompatImageButton>(R.id.close_ib).setColorFilter(Color.parseColor("#808080"))
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
            // "show_dialog" is logged only when `show` does not throw; failures are logged at
            // level 5 instead.
            trackEvent("show_dialog")
        } catch (ignore: Exception) {
            Logger.log(5, "RateUsFragment", "show rate us dialog error", ignore)
        }
    }

    private fun trackEvent(event: String) {
        // Only the exact type "workDone" selects "rate_category_workdone"; null or any other type
        // logs under "rate_category".
        val category = if ("workDone"==rateType){
            "rate_category_workdone"
        }else {"rate_category"}
        EventTracker.logEvent(category, event)
    }

    private fun notifyTargetResult() {
        val target = targetFragment
        if (target != null) {
            // Passes `rateResult` as the result code with no data Intent.
            target.onActivityResult(targetRequestCode, rateResult, null)
        } else {
            val activity = activity
            activity ?: return
        }
    }

    override fun getTheme(): Int = R.style.RateUsDialogStyle

    companion object {
        private const val RATE_US_TYPE = "rate_us_type"

        fun newInstance(type: String?): RateUsFragment {
            val fragment = RateUsFragment()
            val bundle = Bundle()
            // Stored as a Serializable String, which `onCreate` reads back with `getString`.
            bundle.putSerializable(RATE_US_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }

        private fun showSwipeHint(fragment: RateUsFragment,handler: Handler) {
            ToastHelper.showToast(fragment.context, R.string.rate_us_swipe_up)
            handler.removeCallbacksAndMessages(null)
        }
    }
}
