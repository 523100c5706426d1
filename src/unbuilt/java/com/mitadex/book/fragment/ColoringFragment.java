/*
 * Runs one color-by-number page. It shows a download card, then the coloring surface with its
 * number panel, then a share view with the finished picture, swapping three inflated scenes under
 * one root. The view model's state LiveData drives those swaps: LOADING, COLORING and COLOR_DONE
 * each pick a scene. Page data comes from a built-in asset or a downloaded zip and is loaded into
 * a Filler on a background scheduler. The Filler's listener reports progress, selection, hints and
 * completion back to the panel and the view model. Ads, exit and the open/closed notices go
 * through the hosting activity when it implements ColoringHost. The filler and surface fields are
 * shared between that loader and onDestroy under a lock on this fragment.
 */
package com.mitadex.book.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.Scene;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType;
import com.bumptech.glide.c_2;
import com.casual.color.paint.number.art.happy.coloring.puzzle.filler.surface.ColorSurface;
import com.casual.color.paint.number.art.happy.coloring.puzzle.filler.svg.SVGParseException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.mitadex.art.puzzle.color.by.number.R;
import com.mitadex.book.model.BaseRemoteLog;
import com.mitadex.book.view.AdBounceView;
import com.mitadex.book.view.BadgeImageButton;
import com.mitadex.book.view.ColorDoneTopBgView;
import com.mitadex.book.view.FireworkAnimView;
import com.mitadex.book.view.RewardView;
import com.mitadex.book.view.ShareLayout;
import com.mitadex.book.view.colornumber.ColorNumberPanel;
import com.mitadex.book.view.colornumber.HintToolButton;
import com.mitadex.book.viewmodel.ColoringViewModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import analytics.Analytics;
import callback.FragmentCallback;
import effect.RippleTapEffect;
import filler.Filler;
import filler.FillerFactory;
import filler.FillerListener;
import filler.SimpleFillerListener;
import host.ColoringHost;
import m6.r_2;
import m6.s;
import palette.HintTheme;
import palette.NumberProgress;
import repository.AdRevenueReporter;
import repository.DownloadManager;
import repository.WorkRepository;
import util.AppConfig;
import util.EventReporter;
import util.FileUtil;
import util.HintStore;
import util.LogUtil;
import util.PageExitHelper;
import util.PermissionUtil;
import util.Prefs;
import util.RateHelper;
import util.RemoteLogger;
import util.RxSchedulers;
import util.ScreenUtil;
import util.ShareHelper;
import util.SoundPlayer;
import util.ToastUtil;
import util.UserStats;

/**
 * Implements FragmentCallback so the host can pass back presses to onBackPressed and finished
 * reward ads to onRewarded.
 */
public class ColoringFragment extends Fragment implements FragmentCallback {
    public static final String TAG = ColoringFragment.class.getSimpleName();
    /**
     * Static and shared by every instance; within this class it is only incremented, once per
     * onCreate, so it counts creations rather than live pages.
     */
    public static int instanceCount = 0;

    //region container
    public ViewGroup sceneRoot;
    /**
     * The three scene layouts are inflated in onCreateView, before the fragment root exists, and
     * wrapped in Scene objects over sceneRoot in onViewCreated.
     */
    public ViewGroup shareSceneView;
    public ViewGroup colorSceneView;
    public ViewGroup downloadSceneView;
    //endregion

    //region coloring mode
    public ProgressBar downloadProgressBar;
    /**
     * Each Scene pairs sceneRoot with one inflated layout; entering one replaces the root's
     * children with that layout and then runs its enter action.
     */
    public Scene colorScene;
    public Scene shareScene;
    public Scene downloadScene; // 下载
    //endregion

    //region color mode
    public ColorNumberPanel colorNumberPanel;
    //endregion

    //region color complete mode
    public FireworkAnimView fireworkView;
    //endregion

    //region fill mode
    public AdBounceView adBounceView;
    /**
     * Flies the granted hint count toward hintButton, which is also its end callback, so the
     * button can refresh its count when the flight ends.
     */
    public RewardView rewardView;
    public FrameLayout bannerContainer;
    /**
     * Built only by loadBannerAd and only for non-premium users; it is paused and resumed with the
     * fragment and destroyed in onDestroy.
     */
    public AdView bannerAdView;
    /**
     * Cache filled by loadBannerAd; until it is set, getAdaptiveBannerSize recomputes the size on
     * every call.
     */
    public AdSize adaptiveBannerSize;
    //endregion

    public WaitingFragment waitingFragment;
    /**
     * Set when the hint count rises while the fragment is not RESUMED, so onResume can play the
     * reward animation once and clear it.
     */
    public boolean pendingRewardAnim;
    public ColoringViewModel viewModel;
    /**
     * Written inside the synchronized block of loadFiller on the loader thread, and released and
     * cleared under the same lock in onDestroy.
     */
    public Filler filler;
    public HintTheme hintTheme;

    /**
     * Stays -1 until updateProgress first runs; onDestroy logs it only when above 0, so pages left
     * untouched or never loaded report nothing.
     */
    public int progressPercent = -1;
    /**
     * Captured by onReady and read later by showColoringScene, after the COLORING state change has
     * switched scenes.
     */
    public ArrayList<Filler.Progress> initialProgresses;
    public float initialColorStatus;
    /**
     * Set in onCreate; getBackDelay measures how long the page has been open from this time.
     */
    public long createTime = -1L;
    /**
     * How many hints the next reward grants; showRewardAd overwrites it from config before each
     * ad, and the same value is used to add hints and to size the reward animation.
     */
    public int rewardHintCount = 2;
    public AdBounceView.Callback adBounceCallback = new AdBounceView.Callback() {
        @Override
        public boolean isReady() {
            boolean isReady = isRewardAdReady();
            if (!isReady) { // 广告未准备好，尝试重新加载
                exitIfReady();
            }
            return isReady;
        }

        @Override
        public void onAdClick() {
            // Re-checks readiness at click time because the ad may have been used or expired since
            // isReady was last asked.
            if (isRewardAdReady()) {
                showRewardAd(null, "float_ad");
                Analytics.logEvent("floating_ad_remind", "click");
                RemoteLogger.log(new BaseRemoteLog("ad_color_float", pageId, from, position));
            }
        }

        @Override
        public void onDismiss() {

        }
    };

    /**
     * While the filler is still loading, filler is null and taps on the panel are dropped.
     */
    public ColorNumberPanel.OnNumberClickListener numberClickListener = new ColorNumberPanel.OnNumberClickListener() {
        @Override
        public void onNumberClick(int number) {
            if (filler != null) {
                filler.selectNumber(number);
            }
        }
    };

    /**
     * Attached to the filler in loadFiller only after the surface holds the drawable, so every
     * callback below runs with a live filler.
     */
    public final FillerListener fillerListener = new SimpleFillerListener() {

        @Override
        public void onReady(ArrayList<Filler.Progress> progresses, float colorStatus) {
            // An empty progress list leaves the number panel with nothing to show, so the load
            // counts as failed: it is reported and the page exits.
            if (progresses == null || progresses.size() == 0) {
                reportError("filler onReady fail with progresses null or size = 0 ", null);
                onBackPressed();
                return;
            }
            initialProgresses = progresses;
            initialColorStatus = colorStatus;
            // The progresses must be stored before this state change, because the COLORING
            // observer ends in showColoringScene, which reads them.
            if (viewModel != null) {
                viewModel.updateState(ColoringViewModel.State.COLORING);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            // On OutOfMemoryError it makes the c_2.d(...).c() call on the application context; any
            // exception there, including a null activity, is swallowed so the error still reaches
            // the log.
            if (e instanceof OutOfMemoryError) {
                try {
                    c_2.d(getActivity().getApplicationContext()).c();
                } catch (Exception ex) {

                }
            }

            LogUtil.log(5, TAG, "filler error", e);
        }

        @Override
        public void onProgressChanged(int originIndex, int color, float progress, float colorStatus) {
            if (colorNumberPanel == null) {
                return;
            }

            colorNumberPanel.updateNumberProgress(originIndex, color);
            updateProgress(colorStatus);
        }

        // Completed fills are handed to the view model together with the current bitmap and status
        // so the work is persisted.
        @Override
        public void onSave(int index, ArrayList<String> list, Bitmap bitmap, float colorStatus) {
            super.onSave(index, list, bitmap, colorStatus);
            if (viewModel != null) {
                viewModel.save(list, bitmap, colorStatus);
            }
        }

        @Override
        public void onScaleChanged(float finishedProgress, float progress, boolean isScaled) {
            super.onScaleChanged(finishedProgress, progress, isScaled);
            if (isScaled) {
                scaleButton.setVisibility(View.VISIBLE);
            } else {
                scaleButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAreaFilled() {
            super.onAreaFilled();

            // Haptic feedback per filled area is given only while the vibrate setting is on.
            if (vibrateEnabled) {
                sceneRoot.performHapticFeedback(0, 2);
            }

        }

        @Override
        public void onNumberSelected(int number) {
            if (colorNumberPanel == null) {
                return;
            }
            colorNumberPanel.selectNumber(number);
        }

        @Override
        public void onComplete() {
            Context context = getContext();
            if (context != null) {
                UserStats.addFinishedCount(context.getApplicationContext());
            }
            if (viewModel != null) {
                viewModel.updateState(ColoringViewModel.State.COLOR_DONE);
                viewModel.getValueEventReporter().reportColorDone(pageId, from, position);
            }
        }

        @Override
        public void onFillFailed(FillerListener.FailReason reason) {
            // Only noNumberSelected is handled, and the tip is shown only when hints are off; any
            // exception while showing the toast is ignored.
            if (reason == FillerListener.FailReason.noNumberSelected) {
                if (!hintEnabled) {
                    try {
                        showColorTip(getContext(), R.string.tip_pick_color_number);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        @Override
        public void onNumberHinted(int number) {
            super.onNumberHinted(number);

            if (soundEnabled) {
                SoundPlayer.getInstance(getContext()).play("color_hint");
            }
            if (viewModel.hintNumber.getValue() != null) {
                viewModel.hintNumber.postValue(viewModel.hintNumber.getValue() - 1);
            }
            if (viewModel != null) {
                viewModel.getValueEventReporter().reportHintUsed(pageId, from, position);
            }
        }

        @Override
        public void onInteractionStart() {
            super.onInteractionStart();
        }

        @Override
        public void onInteractionEnd() {
            super.onInteractionEnd();
        }
    };

    public View scaleButton;
    /**
     * One listener serves all six buttons and dispatches on view id; ids it does not know are
     * ignored.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.coloring_btn_go_back:
                    onClickGoBack();
                    break;
                case R.id.coloring_btn_continue:
                    onClickContinue();
                    break;
                case R.id.replay_ll:
                    onClickReplay();
                    break;
                case R.id.coloring_btn_hint:
                    onClickHint();
                    break;
                case R.id.coloring_btn_scale:
                    onClickScale();
                    break;
                case R.id.coloring_btn_setting:
                    onClickSetting(v);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set from the result of PageExitHelper.exit; once true, exitScene does nothing on later
     * calls.
     */
    public boolean isExiting = false;
    public View goBackButton;
    public ProgressBar progressBar;
    public TextView progressText;
    public View settingButton;
    public HintToolButton hintButton;
    public View continueButton;
    public TextView continueText;
    public ImageView continueVideoIcon;
    public View replayButton;
    public ShareLayout shareLayout;
    public View shareContainer;
    public SimpleRatingBar ratingBar;
    /**
     * Only a rating change made by the user's touch sets this; onDestroy logs the rating only when
     * it is true.
     */
    public boolean isRatedByUser = false;
    public ColorSurface surfaceView;
    public ColorDoneTopBgView topBgView;
    public View photoFrame;
    public Toast colorTipToast;
    public TextView colorTipText;
    /**
     * Decided in onColorDoneState from config and ad readiness; onClickContinue shows a reward ad
     * only when it is true.
     */
    public boolean isContinueRewardAvailable = false;
    /**
     * Becomes true once the coloring scene is shown and is cleared by the rate dialog, the
     * continue reward and a download failure, each of which suppresses the back interstitial.
     */
    public boolean shouldShowBackInterstitial = false;
    /**
     * Keeps onBackPressed from scheduling more than one delayed exit during the Android 9 wait.
     */
    public boolean isExitScheduled = false;
    // container
    public final Rect fillerInset = new Rect();
    /**
     * Target rect for the completion animation, filled by calcColorDoneShareRect in screen pixels.
     */
    public final RectF colorDoneRect = new RectF();
    /**
     * Overwritten from the arguments in onCreate; it names the zip to load and keys every event
     * logged for this page.
     */
    public String pageId = "5c9dbf0e396d4c5a4ea35f12";
    public String from = "pages_latest";
    /**
     * Stays -1 when no list position comes with the page.
     */
    public int position = -1;
    /**
     * Defaults to true, including when arguments exist but lack this key.
     */
    public boolean showInterstitialOnStart = true;
    /**
     * Only its top is written, set to the back button's bottom on every layout pass.
     */
    public Rect backButtonBounds = new Rect();
    public boolean soundEnabled = true;
    public boolean vibrateEnabled = true;
    public boolean hintEnabled = true; // 默认提示打开
    public boolean tapEffectEnabled = true;
    public boolean isPremium = false;
    /**
     * -1 means no hint count has been seen yet, so the first value refreshes the button without
     * treating it as a reward.
     */
    public int lastHintNumber = -1;

    /**
     * 新建一个fragment实例
     *
     * @param id                      资源id
     * @param from                    来源统计
     * @param pos                     列表位置统计
     * @param showInterstitialOnEnter 是否显示开始广告
     */
    public static ColoringFragment newInstance(String id, String from, int pos, boolean showInterstitialOnEnter) {
        ColoringFragment fragment = new ColoringFragment();

        // These keys must match the ones read back in onCreate.
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("from", from);
        args.putInt("position", pos);
        args.putBoolean("show_interstitial_on_start", showInterstitialOnEnter);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 同步premium状态
     */
    public final void refreshPremiumState() {
        // Takes a one-time snapshot; onViewCreated calls this before loadBannerAd, so the banner
        // decision uses premium state as of view creation.
        if (viewModel != null && viewModel.getBillingRepository().getPremiumState() != null) {
            isPremium = (Boolean) viewModel.getBillingRepository().getPremiumState().getValue();
        }
    }

    /**
     * 更新图片分享区
     *
     * @param progress
     */
    private void showShareScene(float progress) {
        // Runs after the completion animation has moved the drawing into colorDoneRect; the
        // surface stops taking touches and the filler replays the coloring.
        if (surfaceView != null) {
            surfaceView.setInteractive(false);
        }

        if (filler != null) {
            filler.startReplay();
        }
        RectF contentRect = surfaceView.getContentBounds();
        float contentWidth = contentRect.width();
        float contentHeight = contentRect.height();

        // The frame is the content size grown by the stroke width minus one and centred on the
        // content. With content 600x800 and a 4 px stroke, the frame is 603x803 at centreX -
        // 301.5, centreY - 401.5.
        float width = contentWidth + progress - 1;
        float height = contentHeight + progress - 1;

        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);

        photoFrame.setLayoutParams(layoutParams);
        photoFrame.setX(contentRect.centerX() - width / 2);
        photoFrame.setY(contentRect.centerY() - height / 2);

        // The frame rect is in the same parent coordinates as photoFrame's X and Y, which
        // updateTopBgView uses to size the top background.
        RectF frameRect = new RectF(photoFrame.getX(), photoFrame.getY(), photoFrame.getX() + width,
                photoFrame.getY() + height);
        updateTopBgView(frameRect);

        topBgView.setVisibility(View.VISIBLE);

        photoFrame.setVisibility(View.VISIBLE);

        // Places the share controls directly under the picture's bottom edge.
        shareContainer.setY(contentRect.bottom);
        shareContainer.setVisibility(View.VISIBLE);

        // showRateUsIfNeeded asks RateHelper again each time it runs, so this and the call posted
        // in showColorDoneScene each depend on its answer.
        sceneRoot.postDelayed(() -> showRateUsIfNeeded(), 500);
    }


    private void showColorDoneScene(float progress) {
        // The target rect must be computed before the filler animates toward it.
        calcColorDoneShareRect();

        if (filler != null) {
            // The 600 ms animation ends by calling showShareScene, while the 3 s fireworks start
            // together with it.
            filler.animateToRect(colorDoneRect, 600, new AccelerateDecelerateInterpolator(),
                    () -> showShareScene(progress));
        }

        if (fireworkView != null) {
            fireworkView.setVisibility(View.VISIBLE);
            fireworkView.play(3000);
        }

        sceneRoot.postDelayed(() -> {
            showRateUsIfNeeded();

        }, 500);
    }

    /**
     * 计算涂色完成后图片显示的区域
     */
    public final void calcColorDoneShareRect() {

        // originRatio is page width over height, since height is derived as width / ratio; below 1
        // means a portrait page and picks the small top margin and the 62% height cap.
        float originRatio = viewModel.getPageRatio();

        //保证动画效果的 左 和填色中一致
        colorDoneRect.top = colorDoneRect.top + fillerInset.top;

        float margin = originRatio < 1 ? getResources().getDimension(R.dimen.share_image_margin_top_small) :
                getResources().getDimension(R.dimen.share_image_margin_top_large);

        colorDoneRect.top = colorDoneRect.top + margin;

        float width = getResources().getDimension(R.dimen.share_image_width);
        float height = width / originRatio;

        float h = ScreenUtil.getScreenHeight(getActivity()) - colorDoneRect.top
                - getResources().getDimension(R.dimen.color_result_page_share_section_height);
        float exceptH = originRatio < 1 ? ScreenUtil.getScreenHeight(getActivity()) * 0.62f :
                ScreenUtil.getScreenHeight(getActivity()) * 0.58f;

        // h is the smaller of the screen height left below top (less the share section) and the
        // ratio-based cap.
        h = exceptH > h ? h : exceptH;

        // Width shrinks only when the natural height would overflow h. Screen 1080x2000, ratio
        // 0.75, top 300, share section 500: h = min(1200, 1240) = 1200; width 900 gives height
        // 1200, not over h, so left = 90, right = 990, bottom = 1500.
        if (height > h) {
            width = h * originRatio;
        }

        colorDoneRect.bottom = (int) (colorDoneRect.top + h);
        colorDoneRect.left = (int) ((ScreenUtil.getScreenWidth(getActivity()) - width) / 2);
        colorDoneRect.right = (int) (colorDoneRect.left + width);
    }

    /**
     * 计算上部的top bg 的区域
     *
     * @param contentRectF
     */
    public final void updateTopBgView(RectF contentRectF) {
        // The background reaches from the top of the screen to one third down the frame. A frame
        // with top 200 and height 900 gives a 500 px background, and its path covers 200 to 500.
        int topBgHeight = (int) (contentRectF.height() / 3 + contentRectF.top);
        RelativeLayout.LayoutParams tmp = (RelativeLayout.LayoutParams) topBgView.getLayoutParams();
        tmp.height = topBgHeight;

        RectF rectF = new RectF(contentRectF.left, contentRectF.top, contentRectF.right,
                contentRectF.top + contentRectF.height() / 3);
        topBgView.setBgPath(rectF);
        topBgView.setLayoutParams(tmp);
        topBgView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示结果Toast
     *
     * @param status
     */
    private void showSaveResult(boolean status) {
        // Dismisses the waiting dialog opened by showWaitingFragment; nothing happens when the
        // fragment is detached.
        if (getActivity() != null) {
            waitingFragment.dismissAllowingStateLoss();
            //show save img success toast
            int strId = status ? R.string.save_img_success : R.string.save_img_failed;
            ToastUtil.showShort(getContext(), strId);
        }
    }

    /**
     * 展示开始涂色的插屏广告
     */
    public final void showStartInterstitial() {

        // The start ad needs all three: config enables it, the user is past the new-user window,
        // and the host has an interstitial ready.
        Activity activity = getActivity();
        if (activity instanceof ColoringHost) {
            ColoringHost showAdHost = (ColoringHost) activity;
            boolean showByConfig = AppConfig
                    .getInstance()
                    .isStartInterstitialEnabled();

            long protectTime = AppConfig
                    .getInstance()
                    .getStartInterstitialProtectTime();

            boolean inNewUserProtectTime = isInNewUserProtectTime(getContext(), protectTime);

            boolean shouldShow = showByConfig && !inNewUserProtectTime && showAdHost.isInterstitialReady();

            if (shouldShow) {
                showAdHost.showStartInterstitial();
                EventReporter.getInstance().logAdPlacement(pageId, from, position, "interstitial", "color_start");
            }
        }
    }

    /**
     * 展示涂色退出广告
     *
     * @param activity
     */
    public final void showColorBackInterstitial(Activity activity) {
        // Callers may pass an activity captured earlier, because during exit getActivity can
        // already be null.
        if (activity == null) {
            activity = getActivity();
        }
        if (activity instanceof ColoringHost) {
            ColoringHost showAdHost = (ColoringHost) activity;
            boolean inNewUserProtectTime = isInNewUserProtectTime(activity, AppConfig
                    .getInstance()
                    .getBackInterstitialProtectTime());

            boolean result = shouldShowBackInterstitial && !inNewUserProtectTime
                    && showAdHost.isInterstitialReady(); // result of shouldShowInterstitial

            if (result) {
                // Shows the ad 400 ms later, leaving the exit started by PageExitHelper time to
                // begin first.
                sceneRoot.postDelayed(() -> showBackInterstitial(showAdHost), 400);
            }
        }
    }

    public final void showRateUsIfNeeded() {
        if (viewModel != null) {
            // Records on the view model whether the rate dialog is shown; showing it cancels the
            // back interstitial so two prompts don't stack.
            viewModel.isRateShowed = RateHelper.getInstance(getContext()).shouldShowRate();
            if (viewModel.isRateShowed) {
                shouldShowBackInterstitial = false;
                RateUsFragment.newInstance("color_done").show(getParentFragmentManager(), "RateUsFragment");
            }
        }
    }

    /**
     * adView 的回调
     */
    private void onBannerPaidEvent(AdValue adValue) {

        /**
         * apps flyer 统计广告收入
         */
        AdRevenueReporter.getInstance(
                getContext()
        ).logAdRevenue(adValue,
                AppsFlyerAdNetworkEventType.BANNER);

        /**
         * 本地统计广告收入
         */
        EventReporter.getInstance().logAdRevenue(adValue, "banner", false);
    }

    /**
     * Runs on the io scheduler via loadFillerAsync. Saved tasks from the view model go into the
     * factory together with the page zip.
     */
    private void loadFiller(s emitter) throws Exception {
        ArrayList coloringFiles = null;
        if (viewModel != null) {
            coloringFiles = viewModel.loadTasks();
        }

        Filler filler;

        if (getContext() == null) {
            LogUtil.log(6, TAG, "init filler fail because context is null", null);
            onBackPressed();
        } else {
            if (viewModel != null && viewModel.isBuiltIn()) {
                // Built-in pages load from the asset build_in_pages/<pageId>.zip; all others from
                // Documents/zips/<pageId>.zip under the app's file dirs.
                filler = FillerFactory.fromAsset(getContext(),
                        String.format("build_in_pages/%s.zip", pageId), coloringFiles);
            } else {
                filler = FillerFactory.fromFile(getContext(),
                        FileUtil.getFilePath(getContext(), "Documents", "zips",
                                pageId + ".zip"
                        ),
                        coloringFiles
                );
            }

            filler.setHintEnabled(hintEnabled);
            filler.setHintPatternColors(viewModel.getHintPatternColor()[0], viewModel.getHintPatternColor()[1]);
            filler.setAnimationEnabled(true);
            // Shares the lock with onDestroy: either onDestroy sees the new filler and releases
            // it, or this block sees DESTROYED and releases it here.
            synchronized (this) {
                // The page may have been destroyed while the filler was loading.
                if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    filler.release();
                    return;
                }
                surfaceView.setPadding(fillerInset);
                surfaceView.setDrawable(filler);

                surfaceView.setDebug(false);

                if (!tapEffectEnabled) {
                    surfaceView.setTapEffect(null);
                }
                // The listener is attached last, so no callback fires before the surface has its
                // padding and drawable.
                this.filler = filler;
                filler.setFillerListener(fillerListener);
            }
            emitter.onSuccess(Boolean.TRUE);
        }

    }

    /**
     * 进入涂色场景时初始化数字面板
     */
    private void showColoringScene() {
        // Enter action of colorScene, so the panel lookups refer to views just placed under
        // sceneRoot.
        if (colorNumberPanel == null) {
            return;
        }

        if (adBounceView != null && !isPremium) {
            adBounceView.startAnim();
        }

        if (initialProgresses == null || initialProgresses.size() == 0) {
            reportError("initialProgresses is null or size = 0", null);
            onBackPressed();
            return;
        }

        // Converts each Filler.Progress into a NumberProgress with the same index, number, total
        // and finished flag, then sorts them by NumberProgress's natural order for the panel.
        ArrayList<NumberProgress> progresses = new ArrayList<>();
        for (Filler.Progress p :
                initialProgresses) {
            NumberProgress pp = new NumberProgress(p.index, p.number, p.total);
            pp.setFinished(p.finished);
            progresses.add(pp);
        }
        Collections.sort(progresses);
        colorNumberPanel.setProgressList(progresses);
        updateProgress(initialColorStatus);
        // From here on, leaving the page may show the back interstitial.
        shouldShowBackInterstitial = true;
    }

    private void onFillerLoadFailed(Throwable e) throws Exception {
        try {
            // Built-in page failures are only logged locally; downloaded pages go through
            // reportError, which may also move the zip out of the zips folder.
            boolean builtInTask = viewModel != null && viewModel.isBuiltIn();
            if (builtInTask) {
                LogUtil.log(6, TAG, "init filler fail:", e);
            } else {
                reportError("init Filler fail", e);
            }

            ToastUtil.showText(getContext(), "Load data fail");
            onBackPressed();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public final void calcFillerInset() {
        // The bottom inset reserves the banner, number panel and progress bar. With default 16,
        // banner 150, numbers 300 and progress bar 40, bottom is 506 px.
        int defaultInset = getResources().getDimensionPixelSize(R.dimen.color_page_filler_drawable_normal_padding);
        fillerInset.top = defaultInset;
        fillerInset.left = defaultInset;
        fillerInset.right = defaultInset;
        fillerInset.bottom = getBannerHeight()
                + getResources().getDimensionPixelSize(R.dimen.color_numbers_container_height)
                + getResources().getDimensionPixelSize(R.dimen.coloring_progress_bar_height)
                + defaultInset;

        Activity activity = getActivity();
        // The top inset grows by the host's safe-area top and the hint icon size, because those
        // overlay the surface top.
        if (activity instanceof ColoringHost) {
            ColoringHost host = (ColoringHost) activity;
            Rect safeInset = host.getSafeInsets();
            fillerInset.top += safeInset.top;
            fillerInset.top += getResources().getDimensionPixelSize(R.dimen.hint_icon_size);
        }
    }

    public final int getBannerHeight() {
        // Uses the adaptive size only when the configured network is "admob"; otherwise it uses
        // the standard banner height.
        String network = AppConfig.getInstance().getBannerNetwork();
        int normalH = AdSize.BANNER.getHeightInPixels(getContext());
        int adaptiveH = "admob".equals(network)
                ? getAdaptiveBannerSize().getHeightInPixels(getContext()) : normalH;
        return adaptiveH;
    }

    /**
     * 进入涂色场景的初始化
     */
    public final void onColoringState() {
        if (viewModel != null) {
            viewModel.getValueEventReporter().reportColoringStart(pageId, from, position);
        }
        // The enter action must be set before enter(), which runs it after the scene's views are
        // placed.
        colorScene.setEnterAction(this::showColoringScene);
        colorScene.enter();
    }

    /**
     * 进入涂色完成
     */
    public final void onColorDoneState() {
        // ----- 关闭banner / inter
        EventReporter.getInstance().onPagePaused(pageId);
        if (adBounceView != null) {
            adBounceView.stopAnim();
        }
        // ------------------

        float photoFrameStrokeWidth = getResources().getDimension(R.dimen.photo_frame_border_width);
        // The photo frame stroke width is passed through as the progress argument, which widens
        // the frame in showShareScene.
        shareScene.setEnterAction(() -> showColorDoneScene(photoFrameStrokeWidth));
        TransitionManager.go(shareScene, new Slide().setDuration(500));
        // With the continue reward enabled and an ad ready, the button text shows the configured
        // coin count; otherwise the video icon is hidden and continue just exits.
        if (AppConfig.getInstance().isContinueRewardEnabled() && isRewardAdReady()) {
            isContinueRewardAvailable = true;
            int coin = AppConfig.getInstance().getContinueRewardCount();
            String title = String.format(getString(R.string.get_reward_dialog_title), coin);
            continueText.setText(title);
        } else {
            continueVideoIcon.setVisibility(View.GONE);
            isContinueRewardAvailable = false;
        }
    }

    /**
     * activity的激励广告是否准备好了
     */
    public final boolean isRewardActivityReady() {
        // Returns false when detached or when the host is not a ColoringHost.
        Activity activity = getActivity();
        if (activity instanceof ColoringHost) {
            return ((ColoringHost) activity).isRewardAdReady();
        } else {
            return false;
        }
    }

    /**
     * 展示加载界面
     */
    public final void onLoadingState() {
        // Same enter-action order as onColoringState; showDownloadCard runs once the download
        // layout is in place.
        downloadScene.setEnterAction(this::showDownloadCard);
        downloadScene.enter();
    }

    /**
     * 展示短激励视频
     */
    public final boolean showRewardAd(Activity activity, String action) {
        // Uses the passed activity so a caller can show the ad after the fragment has started
        // leaving.
        if (activity == null) {
            activity = getActivity();
        }
        if (activity instanceof ColoringHost) {
            ColoringHost host = (ColoringHost) activity;
            if (host.isRewardAdReady()) {
                if (viewModel != null) {
                    viewModel.isAnyRewardShowed = true;
                }
                EventReporter.getInstance().logAdPlacement(pageId, from, position, "reward", action);
                // Only "color_tip" uses the tip reward count; every other action, including
                // "float_ad", uses the continue count.
                if ("color_tip".equals(action)) {
                    rewardHintCount = AppConfig.getInstance().getColorTipRewardCount();
                } else {
                    rewardHintCount = AppConfig.getInstance().getContinueRewardCount();
                }
                host.showRewardAd(action);
                return true;
            }
        }
        // False means nothing was shown, which callers use to choose a fallback such as the no-ad
        // toast.
        return false;
    }

    /**
     * activity是否reward广告准备好了
     */
    public final boolean isRewardAdReady() {

        Activity activity = getActivity();
        if (activity instanceof ColoringHost) {
            ColoringHost host = (ColoringHost) activity;
            return host.isRewardAdReady();
        }

        return false;
    }

    /**
     * 通知activity加载激励广告
     */
    public final void exitIfReady() {
        // Only asks the host to load a reward ad; it does not exit or check readiness.
        Activity activity = getActivity();
        if (activity instanceof ColoringHost) {
            ColoringHost host = (ColoringHost) activity;
            host.loadRewardAd();
        }
    }

    /**
     * 通知activity进入了涂色页面
     */
    public final void notifyColoringOpened() {
        Activity activity = getActivity();
        if (activity instanceof ColoringHost) {
            ColoringHost host = (ColoringHost) activity;
            host.onColoringOpened();
        }
    }

    /**
     * 提前计算margin
     */
    public final void applyTopMargins() {

        /**
         * 设置状态栏高度
         */
        Activity activity = getActivity();
        // Adds the safe inset to the margins already set, so each call adds it again;
        // onViewCreated calls it once.
        if (activity instanceof ColoringHost) {
            ColoringHost host = (ColoringHost) activity;
            Rect padding = host.getSafeInsets();

            //添加状态栏高度到view的top margin 上
            try {
                if (goBackButton != null) {
                    ViewGroup.MarginLayoutParams backParams =
                            (ViewGroup.MarginLayoutParams) goBackButton.getLayoutParams();
                    backParams.topMargin = padding.top + backParams.topMargin;
                    goBackButton.setLayoutParams(backParams);
                }

                if (hintButton != null) {
                    ViewGroup.MarginLayoutParams hintParams =
                            (ViewGroup.MarginLayoutParams) hintButton.getLayoutParams();
                    hintParams.topMargin = padding.top + hintParams.topMargin;
                    hintButton.setLayoutParams(hintParams);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 设置分享页的分享回调
     */
    public final void initShareCallbacks() {
        // Ties shares and saves to this page's id for logging.
        shareLayout.setWorkId(pageId);

        shareLayout.setSaveImgCallback(new ShareLayout.SaveImageCallback() {
            @Override
            public void onSaveSuccess() {
                RemoteLogger.log(new BaseRemoteLog("save", pageId, from, position));
                // Type 2 is the save wait dialog, opened in onSaveStart and closed through
                // onWaitingResult.
                onWaitingResult(2, true);
            }

            @Override
            public void onSaveFailed() {
                onWaitingResult(2, false);
            }

            @Override
            public void onSaveStart() {
                showWaitingFragment(2);
            }

            @Override
            public void onNoPermission() {
                PermissionUtil.request(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", 12);
            }
        });

        shareLayout.setShareImgCallback(new ShareHelper.Callback() {
            @Override
            public void onShareStart() {
            }

            @Override
            public void onShareSuccess() {
                RemoteLogger.log(new BaseRemoteLog("share", pageId, from, position));
            }

            @Override
            public void onShareFailed() {

            }
        });
    }

    /**
     * 更新涂色进度
     */
    public final void updateProgress(float progress) {
        // Floors the fraction into a percent. 0.456 shows 45%, and 0.999 shows 99%, so 100%
        // appears only when colorStatus reaches 1.0.
        progressPercent = (int) Math.floor(progress * 100);
        progressBar.setProgress(progressPercent);
        progressText.setText(String.format("%d%%", progressPercent));
    }

    /**
     * 异步加载filler
     */
    public final void loadFillerAsync() {
        // The inset is computed on the calling thread before loading starts, because loadFiller
        // applies it to the surface.
        calcFillerInset();
        final ColoringFragment host = this;

        // loadFiller runs with RxSchedulers.io() and results come back on RxSchedulers.main(); any
        // throwable goes to onFillerLoadFailed, and success needs no action.
        r_2.b(host::loadFiller)
                .c(RxSchedulers.io())
                .f(RxSchedulers.main())
                .d(result -> {
                }, host::onFillerLoadFailed);
    }

    /**
     * 计算自适应横幅广告的尺寸
     *
     * @return
     */
    public final AdSize getAdaptiveBannerSize() {

        // Returns the cached size once loadBannerAd has stored it; returns null when detached.
        if (adaptiveBannerSize != null) {
            return adaptiveBannerSize;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // The adaptive size API takes width in dp: 1080 px at density 2.75 is 392 dp after
        // truncation.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * 显示横幅广告
     */
    public final void loadBannerAd() {
        // Premium users get no banner, and bannerAdView stays null.
        if (isPremium) {
            return;
        }

        AdSize adSize = adaptiveBannerSize = getAdaptiveBannerSize();
        if (adSize == null) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
        // The container height matches getBannerHeight, the same value calcFillerInset reserves,
        // so the banner does not cover the drawing.
        layoutParams.height = getBannerHeight();
        bannerContainer.setLayoutParams(layoutParams);


        bannerAdView = new AdView(getContext());
        bannerAdView.setOnPaidEventListener((adValue) ->
                onBannerPaidEvent(adValue));
        bannerAdView.setBackgroundColor(Color.WHITE);
        bannerAdView.setAdSize(adSize);
        bannerAdView.setAdUnitId(AppConfig.getInstance().getBannerAdUnitId(getContext()));
        bannerContainer.addView(bannerAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        EventReporter.getInstance().logAdPlacement(pageId, from, position, "banner", "color_bottom");
    }

    //region click Events
    public final void onClickGoBack() {
        onBackPressed();
    }

    public final void onClickContinue() {
        // A second press always exits, so a failed or skipped reward can't trap the user on the
        // share view.
        if (viewModel.isContinueClicked) {
            onBackPressed();
            return;
        }
        viewModel.isContinueClicked = true;
        boolean rewardReady = isRewardActivityReady();
        // Captures the activity before exitScene, because the reward ad is shown 400 ms later,
        // when the fragment may be detached.
        if (isContinueRewardAvailable && rewardReady) {
            Activity activity = getActivity();
            shouldShowBackInterstitial = false;
            exitScene();
            sceneRoot.postDelayed(() -> {
                showRewardAd(activity, "continue");
            }, 400);
        } else {
            onBackPressed();
        }
    }

    public final void onClickReplay() {
        if (filler != null) {
            filler.startReplay();
        }
    }

    /**
     * 判断是否可以提示
     */
    public final void onClickHint() {
        // With no stored hints, a tap tries to earn some through a reward ad; on failure it shows
        // a toast and asks the host to load one for next time.
        if (HintStore.getCount(getContext()) < 1) {
            boolean isShowed = showRewardAd(null, "color_tip");
            if (isShowed) {
                Analytics.logEvent("position_helper", "click_for_ad_success");
                RemoteLogger.log(new BaseRemoteLog("ad_color_tip", pageId, from, position));
            } else {
                ToastUtil.showShort(getContext(), R.string.tip_no_ad);
                Analytics.logEvent("position_helper", "click_for_ad_fail");
                if (getActivity() != null && getActivity() instanceof ColoringHost) {
                    ColoringHost host = (ColoringHost) getActivity();
                    host.loadRewardAd();
                }

            }
        } else {
            if (filler != null && surfaceView != null) {
                // The hint count is not changed here; the filler reports the used hint through
                // onNumberHinted, which decrements it.
                filler.useHint();
                hintButton.playHintAnim();
            }
        }
    }

    public final void onClickSetting(View v) {
        if (v instanceof BadgeImageButton) {
            // Clears the badge preference for good, so the badge never returns on later pages.
            Prefs.putBoolean(getContext(), "should_show_setting_badge_v3", false);
            ((BadgeImageButton) v).setBadge(false);
        }
        SettingDialog.newInstance().show(getChildFragmentManager(), "dialog_setting");
    }

    /**
     * 恢复缩放
     */
    public final void onClickScale() {
        if (filler != null) {
            filler.resetScale(true);
        }
    }
    //endregion

    //region Waiting Dialogs
    public void showWaitingFragment(int type) {
        // Reuses a waiting fragment already in the child manager by tag so two dialogs don't
        // stack, then replaces its arguments with the new type.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(WaitingFragment.TAG);
        if (fragment == null) {
            waitingFragment = new WaitingFragment();
        } else {
            waitingFragment = (WaitingFragment) fragment;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("waiting_type", type);
        waitingFragment.setArguments(bundle);
        // Showing is posted 100 ms later and skipped if the fragment has detached by then.
        sceneRoot.postDelayed(this::showWaitingDialog, 100);
    }

    private void showWaitingDialog() {
        if (getActivity() != null) {
            waitingFragment.show(getChildFragmentManager(), WaitingFragment.TAG);
        }
    }

    public void onWaitingResult(int type, boolean isSuccess) {
        // Nothing happens if no waiting dialog was ever created.
        if (waitingFragment == null) {
            return;
        }
        // Save results (type 2) dismiss the dialog and show a toast after 800 ms; other types just
        // dismiss it after 500 ms.
        if (type == 2) {
            sceneRoot.postDelayed(() -> {
                showSaveResult(isSuccess);
            }, 800);
        } else {
            sceneRoot.postDelayed(() -> {
                dismissWaitingDialog();
            }, 500);
        }
    }

    private void dismissWaitingDialog() {
        waitingFragment.dismissAllowingStateLoss();
    }
    //endregion

    /**
     * 在颜色数字提示上显示提示
     */
    public void showColorTip(Context context, int resId) {
        if (context == null) {
            return;
        }
        int offsetY = context.getResources().getDimensionPixelSize(R.dimen.color_tip_toast_offset_y);
        // Below API 30 the tip is shown through ToastUtil.showAt; from API 30 on, one Toast with
        // its own inflated view is built once and reused.
        if (Build.VERSION.SDK_INT < 30) {
            ToastUtil.showAt(context, R.string.tip_pick_color_number, 0, 49, 0, offsetY);
            return;
        }
        // Android 11 起自定义Toast需要自己持有view
        if (colorTipToast == null) {
            colorTipToast = new Toast(context);
            View view = ((LayoutInflater) context.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_color_tip_toast, null);
            colorTipText = view.findViewById(R.id.tv_title);
            colorTipToast.setGravity(49, 0, offsetY);
            colorTipToast.setDuration(0);
            colorTipToast.setView(view);
        }
        colorTipText.setText(resId);
        // Cancelling a toast still on screen lets the new text restart its display time instead of
        // queueing behind it.
        if (colorTipToast.getView().isShown()) {
            colorTipToast.cancel();
        }
        colorTipToast.show();
    }

    /**
     * 激励广告完成后增加提示数量
     */
    @Override
    public boolean onRewarded() {
        // Hints are granted only while coloring; false tells the caller the reward was not used.
        // postValue leads to onHintNumberChanged, which plays the reward animation.
        if (viewModel != null && viewModel.state.getValue() == ColoringViewModel.State.COLORING) {
            MutableLiveData<Integer> hintNumber = viewModel.hintNumber;
            hintNumber.postValue(hintNumber.getValue() + rewardHintCount);
            return true;
        }
        return false;
    }

    //region view life cycle methods

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Starts loading a reward ad as soon as the host exists, so the hint button and bounce
        // view can find one ready.
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null && getActivity() instanceof ColoringHost) {
            ColoringHost host = (ColoringHost) getActivity();
            host.loadRewardAd();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        instanceCount++;
        super.onCreate(savedInstanceState);

        //default config
        if (getArguments() != null) {
            // Replaces the defaults with the caller's values; showInterstitialOnStart stays true
            // when its key is absent.
            pageId = getArguments().getString("id");
            from = getArguments().getString("from");
            position = getArguments().getInt("position");
            showInterstitialOnStart = getArguments().getBoolean("show_interstitial_on_start", true);
        }

        // The view model is scoped to this fragment, so it and its LiveData outlive view
        // recreation.
        viewModel = new ViewModelProvider(this).get(ColoringViewModel.class);
        viewModel.setPageId(pageId);

        createTime = System.currentTimeMillis();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false for all three scenes; only the fragment layout is returned as the
        // root view.
        shareSceneView = (ViewGroup) inflater.inflate(R.layout.scene_coloring_share, container, false);
        colorSceneView = (ViewGroup) inflater.inflate(R.layout.scene_coloring_color, container, false);
        downloadSceneView = (ViewGroup) inflater.inflate(R.layout.scene_coloring_download, container, false);
        return inflater.inflate(R.layout.fragment_coloring, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Scenes, views and listeners are all set up before the state and hint observers are
        // registered at the end, so the first callbacks find every view in place.
        super.onViewCreated(view, savedInstanceState);

        //region MAIN CONTAINER

        sceneRoot = view.findViewById(R.id.coloring_scene_root);
        surfaceView = view.findViewById(com.applovin.sdk.R.id.surface_view);
        photoFrame = view.findViewById(R.id.photo_frame);
        topBgView = view.findViewById(R.id.share_page_top_bg);
        shareScene = new Scene(sceneRoot, shareSceneView);
        colorScene = new Scene(sceneRoot, colorSceneView);
        downloadScene = new Scene(sceneRoot, downloadSceneView);
        //endregion

        //region Download Panel
        downloadProgressBar = downloadSceneView.findViewById(R.id.coloring_download_progress);

        //endregion

        //region COLORING MODE

        goBackButton = view.findViewById(R.id.coloring_btn_go_back);
        progressBar = colorSceneView.findViewById(R.id.progress_pb);
        progressText = colorSceneView.findViewById(R.id.progress_tv);
        scaleButton = colorSceneView.findViewById(R.id.coloring_btn_scale);
        scaleButton.setVisibility(View.GONE);
        hintButton = colorSceneView.findViewById(R.id.coloring_btn_hint);
        // Refreshes the count only after the reward flight reaches the button, so the number
        // changes when the animation lands.
        hintButton.setOnRewardAnimDoneListener(() -> hintButton.refreshCount());
        settingButton = colorSceneView.findViewById(R.id.coloring_btn_setting);
        if (settingButton instanceof BadgeImageButton) {
            ((BadgeImageButton) settingButton)
                    .setBadge(Prefs.getBoolean(getContext(), "should_show_setting_badge_v3", true));
        }
        adBounceView = colorSceneView.findViewById(R.id.ad_bounce_view);
        adBounceView.setCallback(adBounceCallback);
        rewardView = colorSceneView.findViewById(R.id.reward_view);
        rewardView.setDestView(hintButton);
        rewardView.setOnAnimEndCallback(hintButton);
        bannerContainer = colorSceneView.findViewById(R.id.banner_container);
        // Premium state must be known before loadBannerAd decides whether to build a banner.
        refreshPremiumState();
        loadBannerAd();
        // COLORING MODE end

        //endregion

        //region SHARE MODE

        continueButton = shareSceneView.findViewById(R.id.coloring_btn_continue);
        continueText = shareSceneView.findViewById(R.id.continue_tv);
        continueVideoIcon = shareSceneView.findViewById(R.id.continue_video_iv);
        shareContainer = shareSceneView.findViewById(R.id.share_container);
        ratingBar = shareSceneView.findViewById(R.id.rating_bar);

        // Only touches from the user count, so setting the rating in code is not logged as a
        // rating.
        ratingBar.setOnRatingBarChangeListener((simpleRatingBar, rating, fromUser) -> {
            if (fromUser) {
                this.isRatedByUser = true;
            }
        });

        shareLayout = shareSceneView.findViewById(R.id.coloring_share_container);
        replayButton = shareLayout.findViewById(R.id.replay_ll);
        initShareCallbacks();

        //endregion

        // 记录返回按钮的底边位置
        goBackButton.addOnLayoutChangeListener(
                (changedView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                        backButtonBounds.top = bottom);

        // 礼花动画
        fireworkView = shareSceneView.findViewById(R.id.coloring_fireworks);

        //region CLICK LISTENER INITIALIZE

        goBackButton.setOnClickListener(clickListener);
        // Replay sits inside shareLayout, so it is found there instead of in the scene root.
        replayButton.setOnClickListener(clickListener);
        hintButton.setOnClickListener(clickListener);
        scaleButton.setOnClickListener(clickListener);
        continueButton.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);

        //endregion

        //region COLOR MODE
        colorNumberPanel = colorSceneView.findViewById(R.id.coloring_color_number_panel);
        colorNumberPanel.setClickListener(numberClickListener);

        // Keeps the panel's explosion effect above the banner when a banner is shown.
        colorNumberPanel.setExplosionFieldMarginBottom(getExplosionMarginBottom());
        //endregion
        notifyColoringOpened();

        // With the page already local, the filler loads now; otherwise a download starts and
        // onDownloadStatusChanged loads the filler on COMPLETE.
        boolean colorResourceReady = viewModel.checkColorResource(pageId);
        if (colorResourceReady) {
            loadFillerAsync();
        } else {
            viewModel.download(pageId);
            if (viewModel.getDownloadStatusLiveData(pageId) != null) {
                viewModel.getDownloadStatusLiveData(pageId).observe(getViewLifecycleOwner(),
                        this::onDownloadStatusChanged);
            }
        }
        // Observers use the view lifecycle, so they stop when the view is destroyed even though
        // the view model lives on.
        viewModel.state.observe(getViewLifecycleOwner(), this::onStateChanged);
        viewModel.hintNumber.observe(getViewLifecycleOwner(), this::onHintNumberChanged);

        //settings observers
        viewModel.getSettingsRepository().getHintThemeId().observe(getViewLifecycleOwner(), this::onColorThemeChanged);
        // Settings arriving before the filler exists are held in fields; loadFiller later applies
        // hintEnabled and tapEffectEnabled.
        viewModel.getSettingsRepository().getSoundEnabled().observe(getViewLifecycleOwner(), this::setSoundEnabled);
        viewModel.getSettingsRepository().getVibrateEnabled().observe(getViewLifecycleOwner(), this::setVibrateEnabled);
        viewModel.getSettingsRepository().getHintEnabled().observe(getViewLifecycleOwner(), this::setHintEnabled);
        viewModel.getSettingsRepository().getTapEffectEnabled().observe(getViewLifecycleOwner(),
                this::setTapEffectEnabled);

        // Runs once, as applyTopMargins is additive.
        applyTopMargins();

        if (showInterstitialOnStart) {
            showStartInterstitial();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        // Same lock as loadFiller; releasing under it keeps a filler that is still loading from
        // being attached to a dead surface.
        synchronized (this) {
            if (filler != null) {
                filler.release();
                filler = null;
                surfaceView = null; // release surface view
            }
        }

        // A page opened and left without filling anything logs no progress.
        if (progressPercent > 0) {
            EventReporter.getInstance().logProgress(progressPercent, pageId);
        }

        EventReporter.getInstance().onPageDestroyed(pageId);
        EventReporter.getInstance().releaseAd("banner");

        if (isRatedByUser && ratingBar != null) {
            EventReporter.getInstance().logRating(pageId, from, position, ratingBar.getRating());
        }


        if (bannerAdView != null) {
            bannerAdView.destroy();
        }

        WorkRepository.onPageClosed(getContext(), pageId);

        // notifyActivityDestroyed runs after super.onDestroy but before detach, so getActivity
        // still returns the host.
        super.onDestroy();
        notifyActivityDestroyed();
    }

    /**
     * 发送消息告诉activity单条页面销毁了
     */
    public final void notifyActivityDestroyed() {
        Activity activity = getActivity();
        if (activity instanceof ColoringHost) {
            ColoringHost host = (ColoringHost) activity;
            host.onColoringClosed();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listeners that hold this fragment, so the panel and bounce view no longer
        // call into it after detach.
        if (colorNumberPanel != null) {
            colorNumberPanel.setClickListener(null);
        }
        if (adBounceView != null) {
            adBounceView.setCallback(null);
        }

    }

    @Override
    public void onPause() {
        // The surface is paused before super.onPause, and the bounce animation stops after it.
        if (surfaceView != null) {
            surfaceView.onPauseSurface();
        }
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
        EventReporter.getInstance().onPagePaused(pageId);
        if (adBounceView != null) {
            adBounceView.stopAnim();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        EventReporter.getInstance().onPageResumed(pageId);

        if (surfaceView != null) {
            surfaceView.onResumeSurface();
        }
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        // Plays a reward animation postponed while the page was not resumed, once, with the
        // current rewardHintCount.
        if (pendingRewardAnim) {
            rewardView.playRewardAnim(rewardHintCount);
            pendingRewardAnim = false;
        }
        // The bounce ad runs again only for non-premium users who are still coloring.
        if (adBounceView != null && !isPremium) {
            if (viewModel != null && viewModel.state.getValue() == ColoringViewModel.State.COLORING) {
                adBounceView.startAnim();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    //endregion

    //region switch modes
    private void setTapEffectEnabled(Boolean enabled) {
        // Turning the effect on makes a new ripple effect; turning it off clears the effect.
        tapEffectEnabled = enabled;
        if (surfaceView != null) {
            surfaceView.setTapEffect(enabled ? new RippleTapEffect(getContext(), surfaceView) : null);
        }
    }

    private void setVibrateEnabled(Boolean enabled) {
        vibrateEnabled = enabled;
        if (colorNumberPanel != null) {
            colorNumberPanel.setVibrate(enabled);
        }
    }

    private void setSoundEnabled(Boolean enabled) {
        soundEnabled = enabled;
        if (colorNumberPanel != null) {
            colorNumberPanel.setSound(enabled);
        }
    }

    //endregion

    //region download & state management

    private void setHintEnabled(Boolean tip) {
        // Applied to the live filler when one exists; otherwise loadFiller reads the field later.
        hintEnabled = tip;
        if (filler != null) {
            filler.setHintEnabled(tip);
        }
    }

    /**
     * 下载状态变化
     *
     * @param state
     */
    private void onDownloadStatusChanged(DownloadManager.DownloadStatus state) {
        // Status updates arriving after the page has left LOADING are ignored, so a late COMPLETE
        // can't reload the filler.
        if (viewModel.state.getValue() != ColoringViewModel.State.LOADING) {
            return;
        }
        if (state == null) {
            return;
        }
        if (state.getState() == DownloadManager.DownloadState.RUNNING) {
            // Progress is floored at 10 so the bar never looks empty: 3.7 shows 10 and 42.9 shows
            // 42; the animated setter is used from API 24.
            int progress = Math.max(10, (int) state.getProgress());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadProgressBar.setProgress(progress, true);
            } else {
                downloadProgressBar.setProgress(progress);
            }
        } else if (state.getState() == DownloadManager.DownloadState.COMPLETE) {
            loadFillerAsync();
        } else if (state.getState() == DownloadManager.DownloadState.FAIL) {
            shouldShowBackInterstitial = false;
            Toast.makeText(getContext(), R.string.downloadFail, Toast.LENGTH_SHORT).show();
            // On Android 9 the failure goes through onBackPressed, which applies the 2 s wait;
            // other versions exit 200 ms after the toast.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
                sceneRoot.postDelayed(this::onDownloadFailEnd, 200);
            } else {
                onBackPressed();
            }
        }
    }

    private void onDownloadFailEnd() {
        exitScene();
    }

    private void showDownloadCard() {
        downloadSceneView.findViewById(R.id.download_card).setVisibility(View.VISIBLE);
    }

    /**
     * 状态切换
     *
     * @param state
     */
    private void onStateChanged(ColoringViewModel.State state) {
        // 加载数据
        if (ColoringViewModel.State.LOADING == state) {
            // PENDING_EXIT and any other state change nothing here.
            onLoadingState();
        } else if (ColoringViewModel.State.COLORING == state) {
            onColoringState();
        } else if (ColoringViewModel.State.COLOR_DONE == state) {
            onColorDoneState();
        }
    }

    /**
     * 提示数量更新
     *
     * @param hintNumber
     */
    private void onHintNumberChanged(Integer hintNumber) {
        // Every value is stored in HintStore first, so the count persists whether or not an
        // animation follows.
        HintStore.setCount(getContext().getApplicationContext(), hintNumber);
        if (lastHintNumber == -1) {
            hintButton.refreshCount();
            lastHintNumber = hintNumber;
            return;
        }
        // Only a rise counts as a reward. From 3 to 5 while resumed, playRewardAnim runs and the
        // button refreshes when the flight ends; from 3 to 2, the button refreshes at once.
        boolean increased = hintNumber > lastHintNumber;
        lastHintNumber = hintNumber;
        if (!increased) {
            hintButton.refreshCount();
            return;
        }

        // After coloring is done no animation plays and the button is not refreshed.
        if (ColoringViewModel.State.COLOR_DONE == viewModel.state.getValue()) {
            return;
        }

        if (Lifecycle.State.RESUMED == getLifecycle().getCurrentState()) {
            rewardView.playRewardAnim(rewardHintCount);
        } else {
            pendingRewardAnim = true;
        }
    }

    /**
     * 切换颜色主题
     *
     * @param themeId
     */
    private void onColorThemeChanged(String themeId) {
        // Updates the live filler only; loadFiller takes its first colors from the view model
        // instead.
        hintTheme = HintTheme.fromId(themeId);
        if (filler != null) {
            filler.setHintPatternColors(hintTheme.getPatternColor(), hintTheme.getPatternBgColor());
        }
    }

    private void showBackInterstitial(ColoringHost host) {
        // Logged under "color_done", whatever path led to the exit.
        host.showBackInterstitial();
        EventReporter.getInstance().logAdPlacement(pageId, from, position, "interstitial", "color_done");
    }

    /**
     * 退出场景
     */
    public final void exitScene() {
        // Calls after a successful exit return at once; while the exit has not succeeded, each
        // call retries it and asks for the back interstitial again.
        if (isExiting) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            isExiting = PageExitHelper.exit(activity);
        }
        showColorBackInterstitial(activity);
    }

    /**
     * 计算爆炸效果的底边距
     *
     * @return
     */
    public final int getExplosionMarginBottom() {
        // Reserves banner height only when config shows banners and the user is not premium; a
        // missing config value or any other exception gives 0.
        int excluded = 0;
        try {
            boolean shouldShowAd = (Boolean) AppConfig.getInstance().getShowBannerLiveData().getValue();
            if (shouldShowAd && !isPremium) {
                excluded = getBannerHeight();
            }
        } catch (Exception ignored) {
        }
        return excluded;
    }

    /**
     * 是否处于新用户保护时间内
     */
    public final boolean isInNewUserProtectTime(Context context, long protectTime) {
        // protectTime is in seconds: a first launch 90 s ago with a 120 s window returns true. A
        // null context returns false, so the ad is not held back.
        if (context == null) {
            return false;
        }
        return (System.currentTimeMillis() - UserStats.getFirstLaunchTime(context.getApplicationContext()))
                / 1000L < protectTime;
    }
    //endregion

    @Override
    public boolean onBackPressed() {
        // Returns false only after destruction; otherwise the back press is always handled here.
        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return false;
        }
        // PENDING_EXIT matches no scene, but it stops onRewarded and onDownloadStatusChanged,
        // which both test the current state.
        viewModel.state.setValue(ColoringViewModel.State.PENDING_EXIT);
        long delay = getBackDelay();

        if (delay == 0) {
            exitScene();
        } else if (delay > 0 && !isExitScheduled) { // android 9 系统延迟2000ms再执行压后台逻辑
            isExitScheduled = true;
            sceneRoot.postDelayed(this::onBackDelayEnd, delay);
        }
        return true;
    }

    /**
     * 真正退出场景
     */
    private void onBackDelayEnd() {
        exitScene();
    }

    /**
     * Android 9 上返回前需要等待的时长
     */
    public final long getBackDelay() {
        // Only Android 9 waits: a page open 700 ms waits 1300 ms more, and a page older than 2000
        // ms exits at once.
        boolean needWaite = Build.VERSION.SDK_INT == Build.VERSION_CODES.P;
        if (!needWaite) {
            return 0;
        }

        long stayTime = System.currentTimeMillis() - createTime;
        return Math.max(0, 2000 - stayTime);
    }

    /**
     * 错误上报任务
     */
    public final void reportError(String message, Throwable e) {
        // An activity is needed for file paths; when detached, nothing is moved or reported.
        Context context = getActivity();
        if (context == null) {
            return;
        }

        // IO and SVG parse errors move the downloaded zip into trash_zips; if that folder is
        // unavailable, the method returns without reporting.
        boolean delete = (e instanceof IOException) || (e instanceof SVGParseException);

        if (delete) {
            String fileName = pageId + ".zip";
            String srcPath = FileUtil.getFilePath(context.getApplicationContext(), "Documents", "zips",
                    fileName
            );
            File dstFolder = FileUtil.getDir(context, "trash_zips", null);
            if (dstFolder == null || !dstFolder.isDirectory()) {
                return;
            }
            FileUtil.moveFile(srcPath, dstFolder.getAbsolutePath(), fileName);
        }

        // The report carries the page id, source, position, download url when known, and the
        // exception message or "unknown".
        String url = viewModel != null ? viewModel.getZipDownloadUrl() : null;
        HashMap<String, Object> msg = new HashMap<>();
        msg.put("type", "filler_error");
        msg.put("res", pageId);
        msg.put("from", from);
        msg.put("position", position);
        msg.put("url", url);
        msg.put("msg", e != null ? e.getMessage() : "unknown");

        FileUtil.reportFillerError(pageId, delete, message, msg, e);
    }

}
