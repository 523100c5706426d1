/*
 * Shows a loading dialog while a rewarded ad loads, then hands off to the ad once it is ready.
 * `newInstance` stores the page id, source and position in arguments, and `onCreate` reads them
 * back. `onViewCreated` binds the views, and `onActivityCreated` starts observing the "reward"
 * status flow through the view lifecycle. Each status goes to `handleStatus`, which swaps between
 * the loading and failure layouts and drives a timed progress animation. On READY it dismisses
 * itself and passes the stored arguments to `adManager.showRewardAd`.
 */
package com.mitadex.book.fragment

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.mitadex.art.puzzle.color.by.number.R
import androidx.lifecycle.asLiveData
import app.util2.AppUtils.Helpers as AppInfoHelper
import app.repository.AnalyticsTracker as AdRepository
import app.repository.AnalyticsTracker.AdStatusEvent as AdStatus
import app.ads.AdManager
import app.ui.RewardLoadingDialogBase
import com.mitadex.book.activity.PageDetailHost
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class RewardLoadingDialog : RewardLoadingDialogBase(), View.OnClickListener {
    /**
     * Created once in `onCreate` and reused across status changes, so the progress bar keeps its
     * position between repeated LOADING states; it is cancelled in `onDestroy`.
     */
    private var animator:ValueAnimator?=null
    @Inject
    lateinit var adManager: AdManager
    private var tipView: TextView? = null
    private var closeView: TextView? = null
    private var retryView: View? = null
    private var loadingView: View? = null
    private var progressBar: ProgressBar? = null
    private var failView: View? = null
    private var pageId: String? = null
    private var from: String? = null
    private var fromPosition: Int = 0
    /**
     * Assigned from the host activity in `onActivityCreated` and cleared in `onDestroy`.
     */
    private var callback: PageDetailHost? = null

    override fun show(manager: FragmentManager, tag: String?) {
        // The tag is the duplicate check below, so a null or empty tag returns without showing
        // anything.
        if (TextUtils.isEmpty(tag)) return
        try {
            // Skips showing if this instance is already added or any fragment with the same tag
            // exists, so repeated calls cannot stack two dialogs; exceptions from `show` are
            // printed rather than thrown.
            if (!isAdded && manager.findFragmentByTag(tag) == null) {
                super.show(manager, tag)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        callback = activity as PageDetailHost?
        AdRepository.getInstance().getStatusFlow("reward").asLiveData().observe(viewLifecycleOwner) {
            handleStatus(it)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.reward_loading_close) {
            dismissAllowingStateLoss()
        } else if (v.id == R.id.reward_loading_retry) {
            val context = context
            if (context != null) {
                // The retry result is not returned here; it comes back through the status flow
                // observed in `onActivityCreated`.
                adManager.loadReward()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Both `getString` calls yield "unknown" when the key is missing or null, and a
            // missing position becomes -1.
            pageId = it.getString(KEY_PAGE, "unknown")
            from = it.getString(KEY_FROM) ?: "unknown"
            fromPosition = it.getInt(KEY_FROM_POSITION, -1)
        }
        // Fake progress runs from 5 to 100 over 20 s and accelerates, so it moves slowly at first;
        // for example, halfway through at 10 s the fraction is 0.5² = 0.25, giving 5 + 0.25 × 95 =
        // 28.
        animator = ValueAnimator.ofInt(5, 100)
            .setDuration(20000).apply {
            interpolator = AccelerateInterpolator()
            addUpdateListener {
                updateProgress(it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_reward_loading, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        callback = null
        // Cancelling stops update callbacks, so `updateProgress` does not run after the fragment
        // is destroyed.
        animator?.cancel()
    }
    override fun onResume() {
        super.onResume()
        // Sets the dialog to 75% of screen width with wrapped height; for example, a 1080 px
        // screen gives a width of 810 px.
        val width = AppInfoHelper.getScreenWidth(activity)
        dialog?.let {
            it.window?.apply {
                setLayout((width * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                setBackgroundDrawableResource(android.R.color.transparent)
            }
            // A touch outside the dialog does not dismiss it; the close button is the in-dialog
            // way out.
            it.setCanceledOnTouchOutside(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        retryView = view.findViewById(R.id.reward_loading_retry)
        retryView?.setOnClickListener(this)
        closeView = view.findViewById(R.id.reward_loading_close)
        closeView?.setOnClickListener(this)
        loadingView = view.findViewById(R.id.cat_loading_view)
        progressBar = view.findViewById(R.id.loading_pb)
        failView = view.findViewById(R.id.iv_video_load_fail)
        tipView = view.findViewById(R.id.tipTv)
    }

    private fun startAnimation() {
        animator?.let{
            // The running check keeps repeated LOADING emissions from restarting the bar at 5.
            if(!it.isRunning)it.start()
        }
    }

    private fun endAnimation() {
        // `end()` jumps the animation to its final value, so the bar is left at 100 rather than
        // frozen partway.
        animator?.end()
    }

    private fun updateProgress(animation: ValueAnimator){
        progressBar?.setProgress(animation.animatedValue as Int,true)
    }

    private fun handleStatus(data: AdStatus) {
        when (data.state) {
            AdStatus.State.LOADING -> {
                startAnimation()
                retryView?.visibility = View.GONE
                tipView?.text = getString(R.string.video_is_loading)
                loadingView?.visibility = View.VISIBLE
                failView?.visibility = View.GONE
                closeView?.setTextColor(Color.WHITE)
                closeView?.setBackgroundResource(R.drawable.btn_ad_download)
            }
            // IDLE is treated like a failure, so the retry button and failure image appear.
            AdStatus.State.FAILED, AdStatus.State.IDLE -> {
                endAnimation()
                retryView?.visibility = View.VISIBLE
                loadingView?.visibility = View.GONE
                failView?.visibility = View.VISIBLE
                closeView?.background = null
                closeView?.setTextColor(Color.parseColor("#FF9D7B"))
                val context = context
                // Shows the connectivity hint when offline or when the status code is 2; otherwise
                // it shows the "not ready" text.
                if (!AppInfoHelper.isNetworkConnected(context) || data.code == 2) {
                    tipView?.text = getString(R.string.check_internet)
                } else {
                    tipView?.text = getString(R.string.video_not_ready)
                }
            }
            AdStatus.State.READY -> {
                endAnimation()
                // The dialog is dismissed before the ad is shown, using the page id, source and
                // position read in `onCreate`.
                dismissAllowingStateLoss()
                val activity = activity
                activity?.let {
                    adManager.showRewardAd(
                        activity,
                        AdManager.AdRequest2(pageId!!, from!!, fromPosition),
                        "reward_from_unlock", null
                    )
                }
            }
        }

    }

    companion object {
        private const val KEY_PAGE = "args_page_id"
        private const val KEY_FROM = "args_from"
        private const val KEY_FROM_POSITION = "args_from_position"
        /**
         * Values go into the arguments Bundle, so they survive fragment recreation.
         */
        fun newInstance(page: String?, from: String?, poi: Int) = RewardLoadingDialog().apply {
            arguments = Bundle().apply {
                putString(KEY_PAGE, page)
                putString(KEY_FROM, from)
                putInt(KEY_FROM_POSITION, poi)
            }
        }

    }
}
