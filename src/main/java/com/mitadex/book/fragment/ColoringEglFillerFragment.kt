/*
 * Runs one coloring page from download to sharing. onCreate reads the arguments and starts the
 * download, and startLoading shows a progress scene, waits for the resources and a possible
 * entering interstitial, then builds the coloring scene around an EglFillerView surface, the
 * number buttons, a banner and a floating reward view. The filler reports back through
 * fillerListener, which updates progressPercent, the stored hint count and, once every number is
 * filled, swaps in the share scene. Ads run from lifecycleScope coroutines whose failures uiScope
 * and adScope handle. Leaving goes through onBackPressedFromActivity or exitColoring, which save
 * the filler, maybe show an interstitial, then call PageNavigator.exit.
 */
package com.mitadex.book.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.databinding.FragmentColoringBinding
import com.mitadex.book.databinding.SceneColoringColorBinding
import com.mitadex.book.databinding.SceneColoringDownloadBinding
import com.mitadex.book.databinding.SceneColoringShareBinding
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.utils.ActivityUtils
import app.util2.AppUtils.Helpers as AppInfoHelper
import app.util2.RemoteConfigHolder as RemoteConfig
import app.util2.RemoteLogger as RemoteLogUtils
import app.util2.ShareHelper
import com.mitadex.book.view.AdBounceView
import com.mitadex.book.view.BadgeImageButton
import com.mitadex.book.viewmodel.ColoringEglFillerViewModel
import com.mitadex.book.utils.animateProgressTo
import com.mitadex.book.utils.hideWithFade
import dagger.hilt.android.AndroidEntryPoint
import app.model.HintPattern
import app.repository.AppSettingsRepository as DataRepository
import app.repository.DownloadManager
import app.repository.DownloadManager.DownloadState
import app.ui.ColoringFragmentBase
import javax.inject.Inject
import app.util2.RateUsPolicy as AppRate
import app.util2.StatsTracker as ColorStatsUtils
import com.mitadex.book.utils.Deadline
import com.mitadex.book.utils.Logger
import com.mitadex.book.utils.PageNavigator
import com.mitadex.book.utils.PermissionUtils
import com.mitadex.book.utils.Prefs
import com.mitadex.book.utils.ToastUtils
import app.util2.VibratorHolder as VibratorUtils
import com.mitadex.book.utils.fadeIn
import com.mitadex.book.utils.popIn
import com.mitadex.book.utils.slideInFromBottom
import com.mitadex.book.utils.slideOutToBottom
import android.content.ContextWrapper
import android.os.SystemClock
import app.ui.RateUsDialog
import app.util2.ShareListener
import app.util2.SoundPlayer
import com.mitadex.book.utils.EventLogger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.anim.SelectionCallback as ColorButtonCallback
import app.anim.ButtonState as ColorButtonItem
import app.callback.GroupSummary as ColorProgress
import app.ui.FillerCallback as FillerListener
import app.settings.ColorSettings as FillerStats
import app.ui.FillerCallback.HintFailReason
import com.mitadex.art.eglfiller.core.FillerGlSurfaceView as EglFillerView
import app.filler.FillerException as FillerParseException
import app.ads.AdManager
import com.mitadex.book.activity.InsetsProvider
import com.mitadex.book.activity.PageDetailHost
import kotlin.math.floor
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

@AndroidEntryPoint
class ColoringEglFillerFragment : ColoringFragmentBase(), AdManager.AdManagerListener {
    /**
     * Read from the "page_item" argument in onCreate; pageId is its id and keys every stats, log
     * and ad call below.
     */
    private lateinit var pageItem: RemotePageItem
    private lateinit var pageId: String
    private var source: String? = null
    /**
     * Stays -1 when the caller passed no "position" argument.
     */
    private var position = -1
    /**
     * When false, startLoading neither shows the entering interstitial nor holds the loading scene
     * for the minimum time.
     */
    private var showInterstitialOnStart = true
    /**
     * Set once all arguments are parsed; showColorTipAd and showFloatAd save and pause the filler
     * only when it is true.
     */
    private var argsReady = false

    /**
     * Pixel inset handed to the filler. calcNormalFillerInset fills it, and
     * calcColorDoneFillerRect adds its top to the done-scene target.
     */
    private val fillerPadding = Rect()
    /**
     * Target rectangle for the done-scene animation. Its top is built with += from zero, so it
     * only holds the right value after the single calcColorDoneFillerRect call in
     * showColorDoneScene.
     */
    private val fillerBounds = RectF()
    /**
     * Whole-number percent of the page filled. It is -1 until the first onLoaded, which is why
     * onDestroy only stores values above zero.
     */
    private var progressPercent = -1
    /**
     * Per-number progress from onLoaded; setupColorProgress needs it non-empty to build the color
     * buttons.
     */
    private var progressList: List<ColorProgress>? = null

    /**
     * Hints granted per reward. showRewardAd overwrites it from remote config per placement, and
     * onUserRewarded both adds it to the count and animates it.
     */
    private var rewardAmount = 2
    /**
     * Parsed from themeLiveData; its primary and secondary colors are pushed to the filler as hint
     * colors.
     */
    private var colorProgress: HintPattern? = null
    /**
     * These four flags are refreshed by the settings observers in setupBindingListeners; isPremium
     * is taken once in onCreate.
     */
    internal var isSoundOn = true
    private var isVibrateOn = true
    private var isAutoNext = true
    private var isPremium = false

    /**
     * On API 30+ one custom toast and its title view are built on first use and reused by
     * showTipToast.
     */
    private var toastText: Toast? = null
    private var toastTextView: TextView? = null

    /**
     * Null until setupFiller succeeds, so most calls on it use ?. and do nothing before then.
     */
    private var fillerView: EglFillerView? = null
    /**
     * Set when the rate dialog is shown; it stops a second dialog, and canShowInterstitial refuses
     * ads afterwards.
     */
    private var hasShownRateDialog = false
    private var fillerStats: FillerStats? = null
    /**
     * Set by the interstitial callback in playInterstitial; from then on canShowInterstitial
     * returns false at its first check.
     */
    private var rewardEarned = false

    /**
     * Stored in onSaveInstanceState, so a recreated fragment does not play the entering
     * interstitial again.
     */
    private var enteringAdPlayed = false

    /**
     * startLoading polls these after setupFiller: onLoaded sets setupDone, and a setup or parse
     * failure sets setupFailed.
     */
    var setupDone = false
    var setupFailed = false

    /**
     * Set by exitColoring; blocks hint clicks, the rate dialog, replay ads and the resume work in
     * onResume.
     */
    private var isExiting = false
    /**
     * Counts back presses: the first starts the save-and-exit path, later ones are swallowed, and
     * a sixth forces an exit.
     */
    private var backPressCount = 0
    /**
     * Guards that keep a second tap from launching another reward-ad coroutine while one is
     * running; each is cleared when its coroutine ends.
     */
    internal var isFloatAdChecking = false
    internal var isTipAdChecking = false
    /**
     * True only after startLoading finishes; setup failures and the rate dialog clear it.
     */
    private var isLoaded = false
    /**
     * Set when a reward arrives while the fragment is not resumed. onResume then plays the
     * animation, and until then the count observer leaves the hint badge alone.
     */
    private var pendingRewardAnim = false

    private var bannerAd: AdView? = null
    private var bannerSize: AdSize? = null
    /**
     * Non-null from onCreateView to onDestroy; requireBinding throws outside that window.
     */
    private var fragmentBinding: FragmentColoringBinding? = null
    internal var colorBinding: SceneColoringColorBinding? = null
    private var shareBinding: SceneColoringShareBinding? = null
    @Inject
    lateinit var remoteConfig: RemoteConfig
    @Inject
    lateinit var pageRepository: DownloadManager
    @Inject
    lateinit var settingsRepository: DataRepository
    @Inject
    lateinit var adManager: AdManager
    @Inject
    lateinit var colorStatsUtils: ColorStatsUtils
    @Inject
    lateinit var vibratorUtils: VibratorUtils
    @Inject
    lateinit var appRate: AppRate
    @Inject
    lateinit var remoteLogUtils: RemoteLogUtils
    /**
     * A failing coroutine launched with uiScope is logged and ends colouring; one launched with
     * adScope is logged and clears the ad-checking flags.
     */
    private val uiScope = FillExceptionHandler(CoroutineExceptionHandler, this)
    private val adScope = RewardExceptionHandler(CoroutineExceptionHandler, this)
    /**
     * Scoped to this fragment; holds pageItem, download state, the filler loader and saved
     * progress.
     */
    private val viewModel: ColoringEglFillerViewModel by viewModels()

    /**
     * isReady reports whether a fresh reward ad exists and starts a load when none does; a tap
     * starts the floating reward flow.
     */
    private var bounceCallback: AdBounceView.AdBounceListener? = object : AdBounceView.AdBounceListener {
        override fun onAdClick() {
            startFloatingAdCheck()
        }

        override fun onShow() {}

        override fun isReady(): Boolean {
            val ready = adManager.isRewardFresh()
            if (!ready) {
                adManager.loadReward()
            }
            return ready
        }
    }
    /**
     * Every clickable view shares this listener; onViewClick dispatches by view id. It is nulled
     * in onDestroy.
     */
    private var clickListener: View.OnClickListener? = View.OnClickListener { v -> onViewClick(v) }
    /**
     * Callbacks from the GL filler. They touch bindings through ?. because some of them can arrive
     * after scenes are swapped or released.
     */
    private var fillerListener: FillerListener? = object : FillerListener {
        override fun onFillTouched() {
            if (isVibrateOn) {
                colorBinding?.root?.performHapticFeedback(
                    HapticFeedbackConstants.LONG_PRESS,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )
            }
        }

        // Records success and the filler's final stats first, so exitColoring later reuses these
        // stats. showRateUsDialog runs only after the suspend call showColorDoneScene has
        // returned.
        override fun onAllDone() {
            viewModel.onSuccess()
            fillerStats = fillerView?.stats
            coloringTracker().onColorDone(pageId, source, position, fillerStats)
            if (isSoundOn) context?.let { SoundPlayer.factory.getInstance(it).playSound("color_done") }
            lifecycleScope.launch(uiScope) {
                showColorDoneScene()
                showRateUsDialog()
            }
        }

        override fun onWarning(e: Throwable) {}

        // Ignored once the fragment binding is released. Setting setupDone here ends
        // startLoading's wait loop, and the list it stores is what setupColorProgress reads next.
        override fun onLoaded(list: List<ColorProgress>, progress: Float) {
            if (fragmentBinding != null) {
                setupDone = true
                progressList = list
                requireBinding().resumeLoading.visibility = View.GONE
                updateProgressPercent(progress)
            }
        }

        // The number's own fraction goes to its button and the page total to progressPercent,
        // which is then written through the view model.
        override fun onFillSuccess(number: Int, doneCount: Int, progress: Float, totalProgress: Float) {
            colorBinding?.colorButtonRecycler?.updateProgress(number, progress)
            updateProgressPercent(totalProgress)
            lifecycleScope.launch {
                viewModel.updateWork(progressPercent)
            }
        }

        override fun onReplay() {
            lifecycleScope.launch(uiScope) {
                replayWithAd()
            }
        }

        override fun onThumbnail(bitmap: Bitmap) {}

        override fun onScaleChanged(scale: Float, minScale: Float, scaled: Boolean) {
            colorBinding?.coloringBtnScale?.visibility = if (scaled) View.VISIBLE else View.INVISIBLE
        }

        override fun onNumberDone(number: Int) {
            lifecycleScope.launch {
                if (isVibrateOn) {
                    vibratorUtils.vibrate()
                }
            }
            lifecycleScope.launch { conditionalSectionDoneCoroutine(this@ColoringEglFillerFragment) }
        }

        // Spends one hint from the stored count; if the LiveData has no value yet, it counts as 0
        // and -1 is written.
        override fun onHintUsed(number: Int) {
            if (isSoundOn) context?.let { SoundPlayer.factory.getInstance(it).playSound("color_hint") }
            lifecycleScope.launch(uiScope) {
                val count = settingsRepository.countLiveData.value ?: 0
                settingsRepository.setIntValue(count - 1)
            }
        }

        override fun onRenderStart() {}

        override fun onNumberSelected(number: Int) {
            colorBinding?.colorButtonRecycler?.select(number)
        }

        // The tip appears only when no number was picked and auto-next is off, since auto-next
        // otherwise chooses the next number.
        override fun onHintFailed(reason: HintFailReason) {
            if (reason == HintFailReason.NoNumberSelected && !isAutoNext) {
                try {
                    showTipToast(context, R.string.tip_pick_color_number)
                } catch (e: Exception) {
                }
            }
        }

        // Only parse failures are handled. setupFailed makes startLoading's wait loop force an
        // exit.
        override fun onError(e: Throwable) {
            if (e is FillerParseException) {
                setupFailed = true
                viewModel.processFillerLoadError(e.message, e)
                isLoaded = false
                context?.applicationContext?.let {
                    Toast.makeText(it, R.string.parse_fail, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The arguments are read before viewModel.pageItem is set, because checkColorResource and
     * download use it. postponeEnterTransition is paired with startPostponedEnterTransition in
     * startLoading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // A missing or wrongly typed "page_item" makes the !! throw, so newInstance must be used
        // to build this fragment.
        pageItem = (args.getSerializable("page_item") as? RemotePageItem)!!
        pageId = pageItem.id
        source = args.getString("from", "latest")
        position = args.getInt("position", -1)
        showInterstitialOnStart = args.getBoolean("show_interstitial_on_start", true)
        args.getBoolean("pause_when_play_ad", ActivityUtils.isBadDevice(context))
        argsReady = true
        enteringAdPlayed = savedInstanceState?.getBoolean("state_is_entering_ad_played") ?: false
        // The premium flag is read once here and not observed, so a purchase made during coloring
        // takes effect on the next page.
        isPremium = (viewModel.billingRepository.isPremiumLiveData.value as Boolean?) ?: false
        viewModel.pageItem = pageItem
        // Preloads an interstitial for the entering and exit placements.
        adManager.loadInterstitial(false)
        // The download starts here, before the view exists, so startLoading can poll its status
        // LiveData.
        if (!viewModel.checkColorResource()) {
            viewModel.download()
        }
        postponeEnterTransition()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentBinding = FragmentColoringBinding.inflate(inflater, container, false)
        requireBinding().coloringBtnGoBack.setOnClickListener(clickListener)
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in uiScope, so an exception anywhere in loading is logged and ends coloring.
        lifecycleScope.launch(uiScope) {
            startLoading()
        }
    }

    /**
     * Saves the progress percent into the current stats, reports banner revenue, then drops
     * bindings and listeners so late callbacks find null and do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        fillerView?.onPause()
        val percent = progressPercent
        // -1 means the page never loaded and 0 means nothing was filled; neither overwrites the
        // stored progress.
        if (percent > 0) {
            colorStatsUtils.currentColorStats?.progress = progressPercent.toFloat()
        }
        colorStatsUtils.onPageChanged(pageId)
        colorStatsUtils.adStats["banner"]?.let { colorStatsUtils.reportAdRevenue(it) }
        releaseColorBinding()
        releaseShareBinding()
        clickListener = null
        fillerListener = null
        fragmentBinding = null
        val host = activity as? PageDetailHost
        host?.setColoringPageShowing(false)
    }

    /**
     * Persists the percent and, unless the page is complete, asks the filler to save
     * asynchronously with onPauseSaveLog as its callback before rendering stops.
     */
    override fun onPause() {
        super.onPause()
        viewModel.updateWork(progressPercent)
        colorBinding?.adBounceView?.stopBounce()
        if (!viewModel.allDone) {
            fillerView?.save(::onPauseSaveLog)
        }
        fillerView?.stopRender()
        bannerAd?.pause()
        colorStatsUtils.onPageChanged(pageId)
    }

    /**
     * Undoes onPause unless an exit is under way; the resume-loading overlay shows while the
     * filler is still reloading.
     */
    override fun onResume() {
        super.onResume()
        ActivityUtils.traceRecorder().record("enter_color_page")
        // Restarts timing only when the current stats belong to this page.
        colorStatsUtils.currentColorStats?.takeIf { it.pageId == pageId }?.startTime = SystemClock.elapsedRealtime()
        if (!isExiting) {
            fillerView?.let { filler ->
                if (filler.isLoading()) {
                    requireBinding().resumeLoading.visibility = View.VISIBLE
                }
                filler.onResume()
            }
            bannerAd?.resume()
            if (!isPremium) {
                colorBinding?.adBounceView?.startBounce()
            }
            if (pendingRewardAnim) {
                colorBinding?.rewardView?.showReward(rewardAmount)
                pendingRewardAnim = false
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("state_is_entering_ad_played", enteringAdPlayed)
    }

    /**
     * Throws NullPointerException if called before onCreateView or after onDestroy.
     */
    private fun requireBinding(): FragmentColoringBinding {
        return fragmentBinding!!
    }

    private fun onViewClick(v: View) {
        when (v.id) {
            R.id.replay_ll -> onReplayClick()
            R.id.save_ll -> onSaveClick()
            R.id.share_ll -> onShareClick()
            R.id.coloring_btn_continue -> onContinueClick()
            R.id.coloring_btn_go_back -> onGoBackClick()
            R.id.coloring_btn_hint -> onHintClick()
            R.id.coloring_btn_scale -> onScaleClick()
            R.id.coloring_btn_setting -> onSettingClick(v)
        }
    }

    /**
     * Continue and go-back both take the back-press path, so they share its save, interstitial and
     * exit logic.
     */
    private fun onContinueClick() {
        onBackPressedFromActivity()
    }

    private fun onGoBackClick() {
        onBackPressedFromActivity()
    }

    /**
     * The !! requires the hint count LiveData to hold a value. With hints left, one is spent in
     * the filler; otherwise a rewarded ad is offered to earn more.
     */
    private fun onHintClick() {
        if (isExiting) return
        val count = settingsRepository.countLiveData.value!!
        if (count > 0) {
            fillerView?.useHint()
            colorBinding?.coloringBtnHint?.playUseAnim()
        } else {
            startColorTipAd()
        }
    }

    private fun onReplayClick() {
        fillerView?.playReplay()
    }

    /**
     * Below API 29 writing to shared storage needs the legacy permission. When it is missing the
     * request is made and the method returns, so the user has to tap save again after granting.
     */
    private fun onSaveClick() {
        if (Build.VERSION.SDK_INT < 29) {
            if (!PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                PermissionUtils.requestPermission(
                    activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    PermissionUtils.storageRequestCode()
                )
                return
            }
        }
        viewModel.save({
            remoteLogUtils.sendLog(remoteLogUtils.buildLog(position, "save", pageId, source ?: ""))
            ToastUtils.show(context, R.string.save_img_success)
        }, {
            ToastUtils.show(context, R.string.save_img_failed)
        })
    }

    private fun onScaleClick() {
        fillerView?.resetScale()
    }

    /**
     * The view must be a BadgeImageButton. Clearing the preference hides the badge for good, since
     * setupBindingListeners reads the same key.
     */
    private fun onSettingClick(view: View) {
        val button = view as BadgeImageButton
        Prefs.putBoolean(context, "should_show_setting_badge_v3", false)
        button.setBadge(false)
        SettingDialog.newInstance().show(childFragmentManager, "dialog_setting")
    }

    /**
     * The share is only logged when ShareHelper reports it done through onShared.
     */
    private fun onShareClick() {
        ShareHelper.shareWork(context as? ContextWrapper, pageId, object : ShareListener {
            override fun onShared() {
                remoteLogUtils.sendLog(remoteLogUtils.buildLog(position, "share", pageId, source ?: ""))
            }
        })
    }

    /**
     * Stops the bounce, removes and destroys the banner, and clears click and anim listeners. A
     * second call finds colorBinding null and returns early, since both the slide-out callback and
     * onDestroy call it.
     */
    private fun releaseColorBinding() {
        val binding = colorBinding ?: return
        binding.adBounceView.stopBounce()
        bannerAd?.let { ad ->
            ad.setOnPaidEventListener(null)
            binding.bannerContainer.removeView(ad)
            ad.destroy()
            bannerAd = null
        }
        binding.coloringBtnHint.setOnRewardAnimDoneListener(null)
        binding.coloringBtnHint.setOnClickListener(null)
        binding.coloringBtnScale.setOnClickListener(null)
        binding.coloringBtnSetting.setOnClickListener(null)
        binding.adBounceView.setOnClickListener(null)
        binding.adBounceView.setCallback(null)
        binding.rewardView.setOnAnimEndCallback(binding.coloringBtnHint)
        colorBinding = null
    }

    /**
     * Clears the done-scene click listeners; a second call returns early as shareBinding is null.
     */
    private fun releaseShareBinding() {
        val binding = shareBinding ?: return
        binding.replayLl.setOnClickListener(null)
        binding.coloringBtnContinue.setOnClickListener(null)
        shareBinding = null
    }

    /**
     * Shows the rate dialog at most once per fragment, only for a completed page and only when the
     * rate policy agrees. Any failure is logged and ignored.
     */
    private fun showRateUsDialog() {
        if (isExiting) return
        if (!viewModel.allDone || hasShownRateDialog) return
        runCatching {
            if (context != null && isAdded && appRate.shouldShowRateDialog()) {
                isLoaded = false
                hasShownRateDialog = true
                RateUsDialog().apply { arguments = Bundle().apply { putString("rate_us_type", "color_done") } }
                    .show(parentFragmentManager, "RateUsFragment")
            }
        }.onFailure { t ->
            Logger.log(Log.WARN, "ColorEglFillerFragment", "showRateUsDialog fail:" + t.message, t)
        }
    }

    /**
     * On API 30+ the custom toast is cancelled if it is showing and shown again, so repeated tips
     * restart. Below API 30 ToastUtils always shows the pick-a-number string, which is what the
     * only caller passes.
     */
    private fun showTipToast(context: Context?, resId: Int) {
        val ctx = context ?: return
        val view = ctx.resources
        val dy = view.getDimensionPixelSize(R.dimen.color_tip_toast_offset_y)
        if (Build.VERSION.SDK_INT >= 30) {
            if (toastText == null) {
                val inflater = ctx.applicationContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater
                val root = inflater.inflate(R.layout.layout_color_tip_toast, null)
                toastTextView = root.findViewById(R.id.tv_title)
                toastText = Toast(ctx).apply {
                    setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, dy)
                    duration = Toast.LENGTH_SHORT
                    setView(root)
                }
            }
            toastTextView?.setText(resId)
            if (toastText != null && toastText!!.view?.isShown == true) {
                toastText?.cancel()
            }
            toastText?.show()
        } else {
            ToastUtils.showAt(
                ctx,
                R.string.tip_pick_color_number,
                Toast.LENGTH_SHORT,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                0,
                dy
            )
        }
    }

    /**
     * Floors to a whole percent but lifts any nonzero progress to at least 1. For example 0.004
     * gives floor(0.4) = 0, raised to 1; 0.999 gives 99; 1.0 gives 100.
     */
    private fun updateProgressPercent(progress: Float) {
        progressPercent = floor(100.0f * progress).toInt()
        if (progressPercent == 0 && progress > 0.0f) {
            progressPercent = 1
        }
    }

    /**
     * Builds the GL filler with the inset, colors and settings, puts it at the bottom of the
     * surface container, and hands it the loader after a 100 ms post. onLoaded or onError then
     * ends startLoading's wait. Any exception sets setupFailed and forces an exit.
     */
    private fun setupFiller() {
        setupDone = false
        runCatching {
            calcNormalFillerInset()
            val filler = viewModel.getFillerLoader()
            val ctx = requireContext().applicationContext
            val listener = fillerListener!!
            // Low-level mode passes 2 to the view's third constructor argument and below also
            // turns its animation off.
            val layerCount = if (viewModel.lowLevel) 2 else 1
            val mystery = pageItem.mystery
            val view = EglFillerView(ctx, listener, layerCount, mystery, lifecycleScope)
            view.setFillerBackground(
                ContextCompat.getColor(view.context, R.color.light_gray_background)
            )
            view.setPadding(RectF(fillerPadding))
            view.setAutoNext(isAutoNext)
            view.setMaxSearchRadius(remoteConfig.maxSearchRadius())
            view.setHintColor(
                viewModel.getHintPatternColor()[0],
                viewModel.getHintPatternColor()[1]
            )
            if (viewModel.lowLevel) {
                view.setAnimation(false)
            }
            fillerView = view
            // Index 0 keeps the surface underneath the container's other children.
            requireBinding().surfaceViewContainer.addView(fillerView, 0)
            requireBinding().root.postDelayed({
                fillerView?.setLoader(filler)
            }, 100L)
        }.onFailure { t ->
            setupFailed = true
            isLoaded = false
            Logger.log(Log.WARN, "ColorEglFillerFragment", "setup filler fail:" + t.message, t)
            exitColoring(true)
        }
    }

    /**
     * Returns an empty Rect when the activity is not an InsetsProvider; requireActivity throws if
     * the fragment is detached.
     */
    internal fun getActivityInsets(): Rect {
        val host = requireActivity() as? InsetsProvider
        return host?.getInsets() ?: Rect()
    }

    /**
     * All four sides get the same dimension inset; the top also gets the system top inset plus the
     * hint icon size so the picture clears the hint button. Example: inset 16, top inset 24, icon
     * 48 gives top 88 and 16 elsewhere.
     */
    private fun calcNormalFillerInset() {
        val inset = resources.getDimensionPixelSize(R.dimen.color_page_filler_drawable_normal_padding)
        fillerPadding.top = inset
        fillerPadding.left = inset
        fillerPadding.right = inset
        fillerPadding.bottom = inset
        (activity as? InsetsProvider)?.let { host ->
            fillerPadding.top += host.getInsets().top + resources.getDimensionPixelSize(R.dimen.color_page_hint_icon_size)
        }
    }

    /**
     * ratio is width over height. Example with a 1080×2000 screen: ratio 0.75, top 140, maxWidth
     * 900, action 400. Then heightByWidth is 1200, available is 1460, the limit is 0.6×2000 =
     * 1200, so maxHeight is 1200. Since 1200 is not above it, width stays 900, bottom is 1340,
     * left 90 and right 990.
     */
    private fun calcColorDoneFillerRect() {
        val ratio = pageItem.ratio
        fillerBounds.top += fillerPadding.top +
            resources.getDimension(
                if (ratio < 1.0f)
                    R.dimen.share_image_margin_top_small
                else
                    R.dimen.share_image_margin_top_large
            )
        val maxWidth = resources.getDimension(R.dimen.color_done_page_share_image_width)
        val heightByWidth = maxWidth / ratio
        val actionHeight = resources.getDimension(R.dimen.color_done_page_action_section_height)
        val availableHeight = AppInfoHelper.getScreenHeight(activity) - fillerBounds.top - actionHeight
        val maxHeightLimit = if (ratio < 1.0f) {
            AppInfoHelper.getScreenHeight(activity) * 0.6f
        } else {
            AppInfoHelper.getScreenHeight(activity) * 0.55f
        }
        val maxHeight = if (maxHeightLimit > availableHeight) availableHeight else maxHeightLimit
        val width = if (heightByWidth > maxHeight) maxHeight * ratio else maxWidth
        // The bottom always uses maxHeight, even when the width was not shrunk to fit it.
        fillerBounds.bottom = (fillerBounds.top + maxHeight).toInt().toFloat()
        fillerBounds.left = ((AppInfoHelper.getScreenWidth(activity) - width) / 2).toInt().toFloat()
        fillerBounds.right = (fillerBounds.left + width).toInt().toFloat()
    }

    /**
     * The background spans from the screen top to one third down the frame. Example: frame top 140
     * and height 1200 give a view height of 540.
     */
    private fun setupDoneTopBg(rect: RectF) {
        val height = (rect.height() / 3 + rect.top).toInt()
        val layoutParams = requireBinding().sharePageTopBg.layoutParams
        layoutParams.height = height
        val bgRect = RectF(rect.left, rect.top, rect.right, rect.height() / 3 + rect.top)
        val topBg = requireBinding().sharePageTopBg
        topBg.setBgPath(bgRect)
        topBg.layoutParams = layoutParams
        topBg.visibility = View.VISIBLE
    }

    // Slides the coloring controls out, moves the picture into its frame and shows the share actions.
    private suspend fun showColorDoneScene() {
        colorStatsUtils.onPageChanged(pageId)
        // Gives the completion sound and filler a moment before the controls leave.
        delay(600.milliseconds)
        colorBinding?.let { binding ->
            binding.coloringBtnHint.visibility = View.GONE
            binding.coloringBtnSetting.visibility = View.GONE
            binding.coloringBtnScale.visibility = View.GONE
            // The coloring binding is released only when the slide-out ends, after its buttons
            // have gone.
            binding.bottomLayout.slideOutToBottom(binding.root, 600L, AccelerateInterpolator()) {
                releaseColorBinding()
            }
            binding.bottomLayout.visibility = View.GONE
        }
        // The share scene is added on top of the coloring scene root with its actions hidden until
        // positioned.
        val binding = SceneColoringShareBinding.inflate(layoutInflater, requireBinding().coloringSceneRoot, false)
        requireBinding().coloringSceneRoot.addView(binding.root, RelativeLayout.LayoutParams(-1, -1))
        shareBinding = binding
        val borderWidth = resources.getDimension(R.dimen.photo_frame_border_width)
        calcColorDoneFillerRect()
        val filler = fillerView
        if (filler != null) {
            var isAniDone = false
            // The filler reports the end of its move through a callback, so the coroutine polls
            // the flag every 20 ms before replaying and measuring.
            filler.animateContentTo(fillerBounds, 800L, AccelerateDecelerateInterpolator()) {
                isAniDone = true
            }
            while (!isAniDone) {
                delay(20L)
            }
            filler.playReplay()
            // contentBounds must be set once the move ends; it gives the on-screen picture
            // rectangle that the frame is fitted around.
            val contentBounds = filler.contentBounds!!
            // The frame is the picture plus one border width, less 1 pixel, and is centered on the
            // picture and shifted 1 pixel up and left.
            val frameWidth = contentBounds.width() + borderWidth - 1
            val frameHeight = contentBounds.height() + borderWidth - 1
            requireBinding().photoFrame.layoutParams =
                RelativeLayout.LayoutParams(frameWidth.toInt(), frameHeight.toInt())
            requireBinding().photoFrame.x = contentBounds.centerX() - frameWidth / 2 - 1
            requireBinding().photoFrame.y = contentBounds.centerY() - frameHeight / 2 - 1
            setupDoneTopBg(
                RectF(
                    requireBinding().photoFrame.x,
                    requireBinding().photoFrame.y,
                    requireBinding().photoFrame.x + frameWidth,
                    requireBinding().photoFrame.y + frameHeight
                )
            )
            requireBinding().sharePageTopBg.visibility = View.VISIBLE
            requireBinding().photoFrame.visibility = View.VISIBLE
            // The actions sit one border width below the picture and fade in after a short pause.
            binding.shareContainer.y = contentBounds.bottom + borderWidth
            delay(500L)
            binding.shareContainer.fadeIn(800L, LinearInterpolator())
        }
        // These listeners are set even when there is no filler, so the done scene still has
        // working buttons.
        binding.replayLl.setOnClickListener(clickListener)
        binding.saveLl.setOnClickListener(clickListener)
        binding.shareLl.setOnClickListener(clickListener)
        binding.coloringBtnContinue.setOnClickListener(clickListener)
    }

    /**
     * A normal exit keeps the final stats and goes through exitWithAd in uiScope; force leaves at
     * once with no ad, for use after load or setup failures.
     */
    internal fun exitColoring(force: Boolean = false) {
        isExiting = true
        if (!force) {
            lifecycleScope.launch(uiScope) {
                if (fillerStats == null) {
                    fillerStats = fillerView?.stats
                }
                exitWithAd()
            }
        } else {
            PageNavigator.exit(requireActivity())
        }
    }

    /**
     * Returns false at once after an interstitial reward; otherwise true only when an ad is fresh,
     * the new-user protection time is over, the device passes the bad-device check and no rate
     * dialog has shown. reason keeps the last matching check, so a premium user with no ready ad
     * is logged as is_premium. A stale ad triggers a reload.
     */
    private fun canShowInterstitial(placement: String?): Boolean {
        if (rewardEarned) return false
        val adReady = adManager.isInterstitialFresh()
        var reason = ""
        if (!adReady) {
            adManager.loadInterstitial(true)
            reason = "ad_not_ready"
        }
        val inProtectTime = adManager.isInNewUserProtectTime()
        if (inProtectTime) {
            reason = "in_new_user_protect_time"
        }
        val badDevice = ActivityUtils.isBadDevice(requireContext()) && remoteConfig.limitBadDevice()
        if (badDevice) {
            reason = "is_bad_device"
        }
        if (adManager.isInterstitialDisabled()) {
            reason = "disable_inters_device"
        }
        val rateShown = hasShownRateDialog
        if (rateShown) {
            reason = "has_show_rate_dialog"
        }
        if (isPremium) {
            reason = "is_premium"
        }
        if (adReady && !inProtectTime && !badDevice && !rateShown) {
            return true
        }
        val logMap = HashMap<String, Any?>()
        logMap["type"] = "playExitIntersAd"
        logMap["color_done"] = viewModel.allDone
        logMap["place"] = placement
        logMap["show_flag"] = false
        logMap["showAdFailReason"] = reason
        remoteLogUtils.sendStats(logMap)
        return false
    }

    /**
     * Wires the coloring scene: the float-ad interval from remote config is multiplied by 1000
     * before use. Button numbers are 1-based while the filler's are 0-based, hence number - 1. The
     * observers live as long as the view lifecycle.
     */
    private fun setupBindingListeners(binding: SceneColoringColorBinding) {
        binding.adBounceView.setup(
            remoteConfig.floatAdRewardCount(),
            remoteConfig.floatAdInterval() * 1000
        )
        binding.adBounceView.setCallback(bounceCallback)
        binding.rewardView.setDestView(binding.coloringBtnHint)
        binding.rewardView.setOnAnimEndCallback(binding.coloringBtnHint)
        binding.coloringBtnScale.setOnClickListener(clickListener)
        val hintButton = binding.coloringBtnHint
        hintButton.setOnRewardAnimDoneListener(HintButtonCallback(hintButton, this))
        hintButton.setOnClickListener(clickListener)
        binding.coloringBtnSetting.setBadge(
            Prefs.getBoolean(
                binding.coloringBtnSetting.context,
                "should_show_setting_badge_v3",
                true
            )
        )
        binding.coloringBtnSetting.setOnClickListener(clickListener)
        binding.colorButtonRecycler.setCallback(object : ColorButtonCallback {
            override fun onSelected(number: Int) {
                fillerView?.selectNumber(number - 1)
            }
        })
        // While a reward animation is pending the badge is not updated, so the count does not jump
        // before the animation adds it.
        settingsRepository.countLiveData.observe(viewLifecycleOwner) { count ->
            if (!pendingRewardAnim) {
                binding.coloringBtnHint.setHintCount(count)
            }
        }
        // A new theme pattern recolors the filler's hint at once if the filler exists.
        settingsRepository.themeLiveData.observe(viewLifecycleOwner) { pattern ->
            if (pattern != null) {
                colorProgress = HintPattern.parse(pattern)
                fillerView?.let { filler ->
                    val startColor = colorProgress!!.primaryColor
                    filler.setHintColor(startColor, colorProgress!!.secondaryColor)
                }
            }
        }
        // The value of showAdsLiveData is what controls isSoundOn here.
        settingsRepository.showAdsLiveData.observe(viewLifecycleOwner) { sound ->
            isSoundOn = sound
        }
        settingsRepository.showBannerLiveData.observe(viewLifecycleOwner) { vibrate ->
            isVibrateOn = vibrate
        }
        settingsRepository.showRateLiveData.observe(viewLifecycleOwner) { autoNext ->
            isAutoNext = autoNext
            fillerView?.setAutoNext(autoNext)
        }
    }

    /**
     * Skipped when banners are disabled or setupBannerHeight found no size. The application
     * context keeps the AdView from holding the activity. Paid events go to both trackers.
     */
    private fun loadBannerAd(binding: SceneColoringColorBinding) {
        if (adManager.isBannerDisabled()) return
        if (bannerSize == null) return
        val ad = AdView(requireContext().applicationContext)
        ad.setOnPaidEventListener { adValue ->
            coloringTracker().onAdRevenue(adValue)
            colorStatsUtils.onPaid(adValue, "banner", false)
        }
        ad.setAdSize(bannerSize!!)
        ad.setAdUnitId(remoteConfig.bannerAdUnitId())
        binding.bannerContainer.addView(ad)
        ad.loadAd(AdRequest.Builder().build())
        colorStatsUtils.onAdShown(pageId, source, position, "banner", "color_bottom")
        bannerAd = ad
    }

    /**
     * Must run before loadBannerAd, which relies on the bannerSize cached here. When banners are
     * disabled the container is hidden.
     */
    private fun setupBannerHeight(binding: SceneColoringColorBinding) {
        if (adManager.isBannerDisabled()) {
            binding.bannerContainer.visibility = View.GONE
            return
        }
        val size = getBannerSize()
        bannerSize = size
        if (size == null) return
        val layoutParams = binding.bannerContainer.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = getBannerHeight()
        binding.bannerContainer.layoutParams = layoutParams
    }

    /**
     * Cached after the first call. Anchored adaptive sizes need the width in dp, for example 1080
     * px at density 2.625 is 411 dp.
     */
    private fun getBannerSize(): AdSize? {
        val size = bannerSize
        if (size != null) return size
        val act = activity ?: return null
        val display = act.windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            act,
            (metrics.widthPixels / metrics.density).toInt()
        )
    }

    /**
     * The !! throws if no activity was available to compute a size.
     */
    private fun getBannerHeight(): Int {
        return getBannerSize()!!.getHeightInPixels(requireContext())
    }

    private fun onAdNotReady() {
        ToastUtils.show(context, R.string.tip_no_ad)
        EventLogger.log("position_helper", "click_for_ad_fail")
        adManager.loadReward()
    }

    /**
     * Starts the stats session, pushes the hint button below the system inset and fills the color
     * buttons only with numbers not yet finished. Example: 3 of 12 areas done gives a button at
     * 0.25. An empty list throws.
     */
    private fun setupColorProgress(binding: SceneColoringColorBinding) {
        coloringTracker().onColorStart(pageId, source, position)
        val hintButton = binding.coloringBtnHint
        val params = hintButton.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin += getActivityInsets().top
        hintButton.layoutParams = params
        lifecycleScope.launch { topMarginAdjustCoroutine(this@ColoringEglFillerFragment) }
        if (!isPremium) {
            binding.adBounceView.startBounce()
        }
        val list = progressList
        if (list.isNullOrEmpty()) {
            throw Exception("Progress list is null")
        }
        val items = ArrayList<ColorButtonItem>()
        for (progress in list) {
            if (progress.doneCount != progress.totalCount) {
                items.add(
                    binding.colorButtonRecycler.createItem(
                        progress.color,
                        progress.number,
                        progress.doneCount.toFloat() / progress.totalCount
                    )
                )
            }
        }
        binding.colorButtonRecycler.setData(items)
    }

    // Shows the download scene, waits for resources (and a possible entering ad), then builds the coloring scene.
    private suspend fun startLoading() {
        (activity as? PageDetailHost)?.setNavigationVisible(false)
        // The download scene is inserted before the postponed enter transition is released, so the
        // transition shows it.
        val downloadBinding = SceneColoringDownloadBinding.inflate(layoutInflater, requireBinding().coloringSceneRoot, false)
        requireBinding().coloringSceneRoot.addView(downloadBinding.root, RelativeLayout.LayoutParams(-1, -1))
        startPostponedEnterTransition()
        Glide.get(requireContext()).clearMemory()
        // Waits about one long motion duration so the transition finishes before loading work
        // starts.
        delay(
            requireContext().resources
                .getInteger(com.google.android.material.R.integer.m3_sys_motion_duration_long2)
                .milliseconds
        )
        lifecycleScope.launch {
            adManager.loadReward()
        }
        downloadBinding.coloringDownloadProgress.visibility = View.VISIBLE
        // The bar uses fixed shares: 5 at start, up to 80 more from the download, 90 while the
        // filler sets up and 100 when done. A download at 50 shows 50×0.8 + 5 = 45.
        downloadBinding.coloringDownloadProgress.progress = 5
        Glide.get(requireContext()).clearMemory()
        var progress = 5
        delay(100L)
        var adShowing = false
        var downloadFailed = false
        // After 500 ms an entering interstitial is tried if the download has not failed, the
        // caller allowed it, none played yet and one is fresh; adShowing tells the steps below.
        lifecycleScope.launch(uiScope) {
            delay(500L)
            if (!downloadFailed && showInterstitialOnStart && !enteringAdPlayed && adManager.isInterstitialFresh()) {
                adShowing = true
                enteringAdPlayed = true
                adManager.showInterstitial(
                    requireActivity(),
                    AdManager.AdPlace(pageId, source!!, position),
                    "color_enter"
                ) {}
            }
        }
        val startTime = System.currentTimeMillis()
        val minLoadingTime = 2000L
        // Resources already on disk skip polling and jump straight to 85.
        if (viewModel.checkColorResource()) {
            progress += 80
            downloadBinding.coloringDownloadProgress.progress = progress
        } else {
            val statusLiveData = viewModel.getDownloadStatusLiveData()
            // Polls every 100 ms until the download completes or fails; the !! requires the status
            // LiveData to have a value.
            while (true) {
                val status = statusLiveData.value!!
                downloadBinding.coloringDownloadProgress
                    .animateProgressTo((status.progress.toInt() * 0.8).toInt() + progress)
                if (status.state == DownloadState.FAIL || status.state == DownloadState.COMPLETE) {
                    downloadFailed = status.state == DownloadState.FAIL
                    break
                }
                delay(100L)
            }
        }
        val elapsed = System.currentTimeMillis() - startTime
        if (downloadFailed) {
            isLoaded = false
            exitColoring(true)
            return
        }
        // Holds the loading scene for at least 2000 ms when an entering ad may still come.
        // Example: resources ready after 300 ms leaves up to 1700 ms, checked every 200 ms, and
        // the wait ends early once the ad starts.
        if (elapsed < minLoadingTime && !adShowing && showInterstitialOnStart && !enteringAdPlayed) {
            val waitStart = System.currentTimeMillis()
            val waitTime = minLoadingTime - elapsed
            while (System.currentTimeMillis() - waitStart <= waitTime) {
                delay(200L)
                if (adShowing) {
                    break
                }
            }
        }
        // If the ad took over the screen, the coloring scene is only built after the fragment is
        // resumed again.
        if (adShowing) {
            while (!isResumed) {
                delay(100L)
            }
        }
        val binding = SceneColoringColorBinding.inflate(layoutInflater, requireBinding().coloringSceneRoot, false)
        requireBinding().coloringSceneRoot.addView(binding.root, RelativeLayout.LayoutParams(-1, -1))
        colorBinding = binding
        setupBannerHeight(binding)
        setupFiller()
        val baseProgress = 80
        // Shows 90, that is (100-80)/2 + 80, and polls every 50 ms until onLoaded or a failure
        // flips a flag.
        while (!setupDone && !setupFailed) {
            downloadBinding.coloringDownloadProgress.animateProgressTo((100 - baseProgress) / 2 + baseProgress)
            delay(50L)
        }
        if (setupFailed) {
            isLoaded = false
            exitColoring(true)
            return
        }
        // Needs progressList from onLoaded. If the list is null or empty it throws, and uiScope's
        // handler logs it and leaves the screen, so the steps below do not run.
        setupColorProgress(binding)
        downloadBinding.coloringDownloadProgress.progress = 100
        delay(100.milliseconds)
        downloadBinding.root.hideWithFade()
        delay(100.milliseconds)
        binding.bottomLayout.slideInFromBottom(binding.root, 600L, DecelerateInterpolator())
        binding.bottomLayout.visibility = View.VISIBLE
        delay(600L)
        binding.coloringBtnHint.popIn(200L)
        binding.coloringBtnSetting.popIn(200L)
        // Touch input is enabled only after the bar and buttons have animated in.
        fillerView?.setInteractive(true)
        // The banner loads after setupBannerHeight has cached a size.
        loadBannerAd(binding)
        setupBindingListeners(binding)
        if (viewModel.lowLevel) {
            binding.colorButtonRecycler.setExplosion(false)
        }
        isLoaded = true
        adManager.loadReward()
    }

    /**
     * Leaves the page in every case; an interstitial, if allowed, plays first, with its placement
     * telling apart unfinished and finished pages.
     */
    private suspend fun exitWithAd() {
        val place = if (!viewModel.allDone) "midway" else "color_done"
        if (!canShowInterstitial(place)) {
            PageNavigator.exit(requireActivity())
            return
        }
        playInterstitial(place)
        PageNavigator.exit(requireActivity())
    }

    /**
     * No ad is played while exiting or when canShowInterstitial refuses.
     */
    private suspend fun replayWithAd() {
        if (isExiting) return
        if (!canShowInterstitial("color_done_replay")) return
        playInterstitial("color_done_replay")
    }

    /**
     * showAd is set inside the callback, so this returns true only if adManager runs it before
     * showRewardAd returns. rewardAmount is picked there per placement.
     */
    private fun showRewardAd(from: String): Boolean {
        var showAd = false
        val act = activity
        if (act != null) {
            adManager.readyCallback = this
            adManager.showRewardAd(act, AdManager.AdPlace(pageId, source!!, position), from) {
                showAd = true
                viewModel.isAnyRewardShowed = true
                rewardAmount = if ("color_tip" == from) {
                    remoteConfig.getRewardHintsCount()
                } else {
                    remoteConfig.floatAdRewardCount()
                }
            }
        }
        return showAd
    }

    /**
     * Waits up to 2 s, checking every 100 ms, for a fresh reward ad. The filler is saved and
     * paused before showing, and if the ad does not show it is resumed and the user is told no ad
     * is ready.
     */
    private suspend fun showColorTipAd() {
        var ready = adManager.isRewardFresh()
        if (!ready) {
            adManager.loadReward()
        }
        val deadline = Deadline(2.seconds)
        while (!ready && !deadline.passed()) {
            delay(100L)
            ready = adManager.isRewardFresh()
        }
        if (!ready) {
            onAdNotReady()
            return
        }
        if (argsReady) {
            pauseFiller()
            delay(200L)
        }
        if (!showRewardAd("color_tip")) {
            fillerView?.onResume()
            onAdNotReady()
            return
        }
        EventLogger.log("position_helper", "click_for_ad_success")
        remoteLogUtils.sendLog(remoteLogUtils.buildLog(position, "ad_color_tip", pageId, source ?: ""))
    }

    /**
     * Unlike the tip ad there is no waiting: without a fresh ad it returns silently.
     */
    private suspend fun showFloatAd() {
        if (!adManager.isRewardFresh()) {
            return
        }
        if (argsReady) {
            pauseFiller()
            delay(200L)
        }
        if (!showRewardAd("float_ad")) {
            fillerView?.onResume()
            return
        }
        EventLogger.log("floating_ad_remind", "click")
        remoteLogUtils.sendLog(remoteLogUtils.buildLog(position, "ad_color_float", pageId, source ?: ""))
    }

    /**
     * Saves and pauses the filler, persists progress, gives a stale ad 200 ms to become fresh, and
     * shows it. It then waits until the fragment is resumed; the filler itself restarts in
     * onResume.
     */
    private suspend fun playInterstitial(place: String) {
        pauseFiller()
        viewModel.updateWork(progressPercent)
        delay(200L)
        val deadline = Deadline(200.milliseconds)
        var ready = adManager.isInterstitialFresh()
        while (!ready && !deadline.passed()) {
            delay(50L)
            ready = adManager.isInterstitialFresh()
        }
        if (ready) {
            adManager.showInterstitial(
                requireActivity(),
                AdManager.AdPlace(pageId, source!!, position),
                place
            ) {
                rewardEarned = true
            }
        }
        // After a reward the extra 500 ms lets the reward flow finish first.
        if (rewardEarned) {
            delay(500L)
        }
        while (!isResumed) {
            delay(100L)
        }
        delay(200L)
    }

    /**
     * Runs in adScope so a failure clears the checking flags instead of ending the page.
     */
    private fun startColorTipAd() {
        if (isTipAdChecking) return
        isTipAdChecking = true
        lifecycleScope.launch(adScope) {
            showColorTipAd()
            isTipAdChecking = false
        }
    }

    private fun startFloatingAdCheck() {
        if (isFloatAdChecking) return
        isFloatAdChecking = true
        lifecycleScope.launch(adScope) {
            showFloatAd()
            isFloatAdChecking = false
        }
    }

    // Saves the filler state and waits for the save to finish before pausing it.
    private suspend fun pauseFiller() {
        val filler = fillerView ?: return
        var isSaved = false
        filler.save { isSaved = true }
        // Polled every 10 ms until the save callback runs, so the filler is only paused once its
        // state is written.
        while (!isSaved) {
            delay(10L)
        }
        filler.onPause()
    }

    private fun onPauseSaveLog(success: Boolean) {
        if (!success) {
            Logger.log(Log.WARN, "ColorEglFillerFragment", "coloring save fail when onPause", Exception("coloring save fail when onPause"))
        }
    }

    /**
     * Always consumes the press. The first press waits up to 500 ms for the filler save, polled
     * every 50 ms, then exits normally; with no filler it exits at once.
     */
    override fun onBackPressedFromActivity(): Boolean {
        backPressCount++
        if (backPressCount > 5) {
            exitColoring(true)
            return true
        }
        if (backPressCount > 1) return true
        lifecycleScope.launch(uiScope) {
            if (fillerView == null) {
                exitColoring()
                return@launch
            }
            var saved = false
            fillerView?.save { result ->
                saved = true
                if (!result) {
                    Logger.log(Log.WARN, "ColorEglFillerFragment", "coloring save fail when onBackPressed", Exception("coloring save fail when onBackPressed"))
                }
            }
            val startTime = System.currentTimeMillis()
            while (!saved && System.currentTimeMillis() - startTime <= 500L) {
                delay(50L)
            }
            exitColoring()
        }
        return true
    }

    /**
     * Adds rewardAmount to the stored count. It returns false once the coloring scene is gone;
     * otherwise the animation plays now or is deferred to onResume.
     */
    override fun onUserRewarded(): Boolean {
        lifecycleScope.launch {
            val value = settingsRepository.countLiveData.value!!
            val newCount = value + rewardAmount
            settingsRepository.setIntValue(newCount)
        }

        val binding = colorBinding
        return if (binding != null) {
            if (isResumed) {
                binding.rewardView.showReward(rewardAmount)
            } else {
                pendingRewardAnim = true
            }
            true
        } else {
            false
        }
    }

    /**
     * The keys written here are the ones onCreate reads; "page_item" must be present or onCreate
     * throws.
     */
    companion object {
        fun newInstance(
            pageItem: RemotePageItem,
            from: String,
            position: Int,
            showInterstitialOnStart: Boolean,
            pauseWhenPlayAd: Boolean = false
        ): ColoringEglFillerFragment {
            val fragment = ColoringEglFillerFragment()
            val args = Bundle()
            args.putSerializable("page_item", pageItem)
            args.putString("from", from)
            args.putInt("position", position)
            args.putBoolean("show_interstitial_on_start", showInterstitialOnStart)
            args.putBoolean("pause_when_play_ad", pauseWhenPlayAd)
            fragment.arguments = args
            return fragment
        }
    }
}
