/*
 * A dialog shown while a reward ad loads: it inflates its card layout, checks each required child
 * view and builds RewardLoadingBinding from them. Page id and origin come from the arguments,
 * defaulting to unknown. A timer animator made in onCreate starts in onViewCreated alongside a
 * coroutine on the view's lifecycle scope that watches the ad status. onDestroyView drops the
 * binding and cancels the timer, and close and retry taps go to close() and the ad manager.
 */
package app.ui

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import app.ads.AdManager
import app.databinding.RewardLoadingBinding
import app.util2.AppUtils
import com.airbnb.lottie.LottieAnimationView
import com.mitadex.art.puzzle.color.by.number.R
import kotlinx.coroutines.launch

class RewardLoadingDialog : RewardLoadingDialogBase(), View.OnClickListener {
    var binding: RewardLoadingBinding? = null
    private var pageId: String? = null
    private var from: String? = null
    /**
     * Must be assigned before a retry tap reaches onClick, or the lateinit access throws.
     */
    lateinit var adManager: AdManager
    private var timerAnimator: ValueAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            pageId = it.getString("args_page_id", "unknown")
            from = it.getString("args_from", "unknown")
            it.getInt("args_from_position", -1)
        }

        // Progress climbs from 5 to 100 over 20000 ms, slowly at first and faster near the end
        // because of the accelerate interpolator; each frame's value goes to ProgressListener.
        timerAnimator = ValueAnimator.ofInt(5, 100).apply {
            duration = 20000
            interpolator = AccelerateInterpolator()
            addUpdateListener(ProgressListener(this@RewardLoadingDialog))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_reward_loading, container, false)
        // Look up every required child view; the first missing one is reported by its resource name
        var id = R.id.cat_loading_view
        val catLoadingView = r2.b_2.a(R.id.cat_loading_view, view) as LottieAnimationView?
        if (catLoadingView != null) {
            id = R.id.fl_timer
            val timerLayout = r2.b_2.a(R.id.fl_timer, view) as FrameLayout?
            if (timerLayout != null) {
                id = R.id.iv_background
                // The background image is only checked for presence and is not kept in the
                // binding.
                if ((r2.b_2.a(R.id.iv_background, view) as ImageView?) != null) {
                    id = R.id.iv_video_load_fail
                    val loadFailView = r2.b_2.a(R.id.iv_video_load_fail, view) as ImageView?
                    if (loadFailView != null) {
                        id = R.id.loading_pb
                        val loadingBar = r2.b_2.a(R.id.loading_pb, view) as ProgressBar?
                        if (loadingBar != null) {
                            id = R.id.reward_loading_close
                            val closeView = r2.b_2.a(R.id.reward_loading_close, view) as TextView?
                            if (closeView != null) {
                                id = R.id.reward_loading_retry
                                val retryView = r2.b_2.a(R.id.reward_loading_retry, view) as TextView?
                                if (retryView != null) {
                                    id = R.id.tipTv
                                    val tipView = r2.b_2.a(R.id.tipTv, view) as TextView?
                                    if (tipView != null) {
                                        // The layout's root must be a CardView; any other root
                                        // type fails this cast.
                                        val root = view as CardView
                                        binding = RewardLoadingBinding(
                                            root, catLoadingView, timerLayout, loadFailView,
                                            loadingBar, closeView, retryView, tipView
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any binding!! access from a callback outliving the view throws.
        binding = null
        timerAnimator?.cancel()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val layoutParams = attributes
            // Width is 75% of the screen width, truncated: a 1080 px screen gives 810 px, and the
            // height wraps the content.
            layoutParams.width = (AppUtils.Helpers.getScreenWidth(activity) * 0.75).toInt()
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = layoutParams
            // A transparent window background leaves only the card's own drawing visible.
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Taps outside the dialog do not dismiss it.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding is non-null here because onCreateView either sets it or throws.
        binding!!.rewardLoadingRetry.setOnClickListener(this)
        binding!!.rewardLoadingClose.setOnClickListener(this)
        // Launched in the view's lifecycle scope, so the status watch is cancelled when the view
        // is destroyed and starts again with a new view.
        viewLifecycleOwner.lifecycleScope.launch(block = ObserveAdStatusCoroutine(fragment = this))
        timerAnimator?.start()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.reward_loading_close -> {
                close()
            }

            // Retry only asks the ad manager to load the reward again.
            R.id.reward_loading_retry -> adManager.loadReward()
        }
    }

}
