/*
 * Runs the color-by-number screen for one work. The fragment reads the work id, source and list
 * position from its arguments and gets a fragment-scoped NumberColoringViewModel. It then either
 * loads the saved filler or starts a download while the download scene is shown. The view model's
 * state LiveData decides which of three scenes (download, coloring, share) sceneRoot shows. The
 * ColorFiller listener feeds field fills, progress, the current number and state changes back into
 * the view model and the UI. Taps on the PhotoView are mapped to image coordinates and passed to
 * the filler, and hints draw on a count kept in the view model and mirrored to HintStore. When the
 * host activity is a ColoringHost, it supplies insets and reward and interstitial ads, and it is
 * told when the view is created and when the fragment is destroyed.
 */
package com.mitadex.book.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.transition.Fade;
import androidx.transition.Scene;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import c.d.a.c_2;
import com.coloring.app.activity.ColoringHost;
import com.coloring.app.analytics.UserPropertyTracker;
import com.coloring.app.data.AdRevenueTracker;
import com.coloring.app.data.DownloadRepository;
import com.coloring.app.data.WorkStore;
import com.coloring.app.filler.ColorFiller;
import com.coloring.app.filler.HintPattern;
import com.coloring.app.fragment.HostFragmentCallback;
import com.coloring.app.fragment.PhotoFrameAction;
import com.coloring.app.gesture.PhotoGestureListener;
import com.coloring.app.stats.EventTracker;
import com.coloring.app.util.ColoringReporter;
import com.coloring.app.util.CompletionEffect;
import com.coloring.app.util.DisplayUtils;
import com.coloring.app.util.HintStore;
import com.coloring.app.util.NavigationHelper;
import com.coloring.app.util.PermissionUtils;
import com.coloring.app.util.Prefs;
import com.coloring.app.util.RateHelper;
import com.coloring.app.util.RemoteConfig;
import com.coloring.app.util.RemoteLogger;
import com.coloring.app.util.ShareHelper;
import com.coloring.app.util.ToastUtils;
import com.coloring.app.view.effect.ColorPalette;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.mitadex.art.puzzle.color.by.number.R;
import com.mitadex.book.model.BaseRemoteLog;
import com.mitadex.book.photoview.PhotoView;
import com.mitadex.book.view.AdBounceView;
import com.mitadex.book.view.BadgeImageButton;
import com.mitadex.book.view.FireworkAnimView;
import com.mitadex.book.view.RewardView;
import com.mitadex.book.view.ShareLayout;
import com.mitadex.book.view.colornumber.ColorNumberPanel;
import com.mitadex.book.view.colornumber.HintToolButton;
import com.mitadex.book.viewmodel.NumberColoringViewModel;

/**
 * The host reaches this fragment through HostFragmentCallback. onBackPressed and grantHintReward
 * are its entry points, and neither is a Fragment lifecycle method.
 */
public class NumberColoringFragment extends Fragment implements HostFragmentCallback {

    /**
     * Argument keys read in onCreate. newInstance writes the same literal strings, so a change to
     * a key must be made in both places.
     */
    public static final String ARG_WORK_ID = "id";
    public static final String ARG_FROM_SOURCE = "from";
    public static final String ARG_POSITION = "position";
    public static final String ARG_SHOW_INTERSTITIAL_ON_START = "show_interstitial_on_start";
    /**
     * Passed to RewardConfirmDialog.showForResult and matched in onActivityResult, which routes
     * the result to onRewardDialogResult.
     */
    private static final int REQUEST_CODE_CLICK_REWARD_CONFIRM = 200;

    /**
     * Static, so it counts onCreate calls across every instance in the process and resets only
     * when the process restarts. Both the start and the back interstitial compare it against
     * remote-config limits.
     */
    private static int colorStartCount = 0;

    /**
     * Set only by a rating change that the user makes, so onDestroy reports a rating only after
     * real user input.
     */
    private boolean rated = false;
    private SimpleRatingBar ratingBar;

    private NumberColoringViewModel viewModel;
    private ViewGroup sceneRoot;
    private ViewGroup shareSceneLayout;
    private ViewGroup colorSceneLayout;
    private ViewGroup downloadSceneLayout;

    private Scene shareScene;
    private Scene colorScene;
    private Scene downloadScene;

    private ColorFiller pattern;
    private PhotoView photoView;
    private View photoFrame;
    private View shareTopBg;

    private View goBackButton;
    private View settingButton;
    private FrameLayout bannerContainer;
    private AdView adView;
    private AdSize adSize;

    private ShareLayout shareLayout;
    private View shareContainer;
    private View replayLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private View scaleButton;
    private HintToolButton hintButton;
    private ColorNumberPanel colorNumberPanel;
    private View continueButton;

    private ProgressBar downloadProgress;
    private FireworkAnimView fireworkView;
    private TextView continueText;
    private ImageView continueVideoIcon;

    private WaitingFragment waitingDialog;

    /**
     * A value of -1 marks that the first hintNumber emission has not arrived yet. That first value
     * only refreshes the button and never plays the reward animation.
     */
    private int lastHintNumber = -1;
    /**
     * The fields from here to showInterstitialOnStart are defaults that onCreate overwrites
     * whenever arguments exist. A missing key then yields null for the strings, 0 for position,
     * and true for the interstitial flag.
     */
    private String workId = "5c9dbf0e396d4c5a4ea35f12";
    private String fromSource = "pages_latest";
    private int position = -1;
    private boolean showInterstitialOnStart = true;

    /**
     * Shared between two places. The goBackButton layout listener writes its top, and
     * showSharingTransition adds a margin to that top and fills in the other edges as the target
     * box for the finished picture.
     */
    private Rect rect = new Rect();
    /**
     * Mirrors the vibration setting through its observer and gates the haptic feedback in
     * onFieldFilled.
     */
    private boolean vibrateEnabled = true;
    private RewardView rewardView;

    /**
     * Loaded from the billing repository by refreshAdFreeState. It gates the banner, the floating
     * bounce ad, the bottom inset and the explosion margin.
     */
    private boolean adFree = false;

    // set when the continue button should play a reward video
    private boolean continueWithReward = false;

    /**
     * Packs the four values into the argument Bundle so they survive recreation. onCreate unpacks
     * them.
     */
    public static NumberColoringFragment newInstance(String workId, String from, int position, boolean showInterstitialOnStart) {
        String s = "newInstance: showInterstitial:" + showInterstitialOnStart;
        NumberColoringFragment fragment = new NumberColoringFragment();
        Bundle args = new Bundle();
        args.putString("id", workId);
        args.putString("from", from);
        args.putInt("position", position);
        args.putBoolean("show_interstitial_on_start", showInterstitialOnStart);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks the host to preload a reward ad early, so it is more likely to be ready by the time a
     * hint or continue click needs it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getLifecycleActivity() != null
                && getLifecycleActivity() instanceof ColoringHost) {
            ((ColoringHost) (getLifecycleActivity())).loadRewardAd();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String s = "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode;

        // Code 100 is swallowed. Any code not handled here is passed to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_CLICK_REWARD_CONFIRM:
                onRewardDialogResult(resultCode, data);
                break;
            case 100:
                break;
            default:
                s = "onActivityResult: unkonw requestCode=" + requestCode;
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Returning false once the fragment is DESTROYED lets the host handle back itself. Otherwise
     * the state is marked PENDING_EXIT. If the filler is busy, exiting is left to onWorkUpdated,
     * which calls reallyGoBack(true) after the save while the state is still PENDING_EXIT.
     */
    @Override
    public boolean onBackPressed() {
        final Lifecycle.State state = getLifecycle().getCurrentState();
        if (state == Lifecycle.State.DESTROYED) {
            return false;
        }
        // Uses setValue, so it must run on the main thread. Observers see PENDING_EXIT before any
        // navigation happens.
        viewModel.state.setValue(NumberColoringViewModel.State.PENDING_EXIT);
        if (pattern != null && !pattern.isIdle()) {
            pattern.finishPlaying((ColorFiller.FinishCallback) null);
        } else {
            reallyGoBack(true);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Incremented before onViewCreated runs its start-interstitial check, so the first screen
        // opened in a process sees a count of 1.
        colorStartCount += 1;
        String s = "onCreate: " + colorStartCount;
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            workId = getArguments().getString(ARG_WORK_ID);
            fromSource = getArguments().getString(ARG_FROM_SOURCE);
            position = getArguments().getInt(ARG_POSITION);
            showInterstitialOnStart = getArguments().getBoolean(ARG_SHOW_INTERSTITIAL_ON_START, true);
        }

        c_2 reportHandler = c_2.a(getLifecycleActivity().getApplicationContext());
        reportHandler.b();

        // ViewModelProviders.of(this) scopes the view model to this fragment, so the filler, state
        // and hint count outlive configuration changes.
        viewModel = ViewModelProviders.of(this).get(NumberColoringViewModel.class);
        viewModel.setLowDevice(DisplayUtils.isLowDevice(getLifecycleActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The scene layouts are inflated without attaching them (attachToRoot false). Scene later
        // swaps them into sceneRoot, and their child views can already be found before that
        // happens.
        shareSceneLayout = (ViewGroup) inflater.inflate(R.layout.scene_coloring_share, container, false);
        colorSceneLayout = (ViewGroup) inflater.inflate(R.layout.scene_coloring_color, container, false);

        downloadSceneLayout = (ViewGroup) inflater.inflate(R.layout.scene_coloring_download, container, false);

        return inflater.inflate(R.layout.fragment_number_coloring, container, false);
    }

    /**
     * Reports the final progress, the close and any user rating, destroys the banner, and flushes
     * WorkStore for the work. The host is notified only after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (pattern != null) {
            int progress = pattern.getProgress();
            ColoringReporter.getInstance().reportProgress(progress, workId);
        }

        ColoringReporter.getInstance().onWorkClosed(workId);
        ColoringReporter.getInstance().onAdDestroyed("banner");

        if (rated && ratingBar != null) {
            ColoringReporter.getInstance().reportRating(workId, fromSource, position, ratingBar.getRating());
        }
        if (adView != null) {
            adView.destroy();
        }

        WorkStore.flush(getContext(), workId);

        super.onDestroy();

        notifyHostActivityClosed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Drops the filler reference and gives photoView an empty BitmapDrawable, so the view no
     * longer holds the filler. It also clears the listeners set on the panel and the bounce view.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        pattern = null;
        if (photoView != null) {
            photoView.setImageDrawable(new BitmapDrawable(getResources()));
        }
        if (colorNumberPanel != null) {
            colorNumberPanel.setClickListener(null);
        }
        if (adBounceView != null) {
            adBounceView.setCallback(null);
        }
    }

    /**
     * Pauses the banner and the timing, stops the bounce, and ends any replay still playing, so
     * nothing keeps animating in the background.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();

        ColoringReporter.getInstance().pauseTiming(workId);

        if (adBounceView != null) {
            adBounceView.stopBounce();
        }
        // Only a playing filler is told to finish. An idle one is left alone.
        if (pattern != null && pattern.isPlaying()) {
            pattern.finishPlaying((ColorFiller.FinishCallback) null);
        }
    }

    /**
     * Resumes the timing and the banner. It also plays a hint reward animation that was deferred
     * because the hint count rose while the fragment was not resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        ColoringReporter.getInstance().resumeTiming(workId);

        if (adView != null) {
            adView.resume();
        }

        if (hintRewardPending) {
            rewardView.playRewardAnim();
            hintRewardPending = false;
        }

        // The bounce ad restarts only for users who are not ad-free and only while the state is
        // COLORING.
        if (adBounceView != null && !adFree && viewModel != null
                && viewModel.state.getValue() == NumberColoringViewModel.State.COLORING) {  // only show tips on coloring state
            adBounceView.startBounce();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Wires views from the root and from the three scene layouts, then chooses between loading and
     * downloading, then subscribes to every LiveData it needs. Top margins and the start
     * interstitial come last.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sceneRoot = view.findViewById(R.id.coloring_scene_root);

        photoView = view.findViewById(R.id.coloring_photo_view);
        photoFrame = view.findViewById(R.id.photo_frame);
        shareTopBg = view.findViewById(R.id.share_page_top_bg);

        photoView.setPhotoViewGestureListener(tapListener);
        photoView.setDisplayUpdateListener(photoDisplayListener);
        // Interaction stays off until showColoringState turns it on, so taps during loading do
        // nothing.
        photoView.setInteraction(false);

        // Top inset is 60 dp plus the host's top inset. Bottom is 128 dp plus the banner height
        // when the banner is enabled and not ad-free.
        refreshAdFreeState();
        Rect inset = computeInset();
        photoView.setInset(inset);

        // All three scenes share sceneRoot. TransitionManager.go replaces its content with the
        // chosen layout.
        shareScene = new Scene(sceneRoot, shareSceneLayout);
        colorScene = new Scene(sceneRoot, colorSceneLayout);
        downloadScene = new Scene(sceneRoot, downloadSceneLayout);

        downloadProgress = downloadSceneLayout.findViewById(R.id.coloring_download_progress);

        goBackButton = view.findViewById(R.id.coloring_btn_go_back);
        progressBar = colorSceneLayout.findViewById(R.id.progress_pb);
        progressText = colorSceneLayout.findViewById(R.id.progress_tv);
        scaleButton = colorSceneLayout.findViewById(R.id.coloring_btn_scale);
        // Starts hidden. photoDisplayListener shows it once the zoom passes 1.1 times the base
        // scale.
        scaleButton.setVisibility(View.GONE);
        hintButton = colorSceneLayout.findViewById(R.id.coloring_btn_hint);
        // When a reward animation ends, the button re-reads its hint count.
        hintButton.setOnRewardAnimDoneListener(() -> hintButton.refreshHintCount());

        settingButton = colorSceneLayout.findViewById(R.id.coloring_btn_setting);
        if (settingButton instanceof BadgeImageButton) {
            // The badge defaults to visible and stays visible until handleSettingClick stores
            // false.
            boolean showRedPoint = Prefs.getBoolean(getContext(), "should_show_setting_badge_v3", true);
            ((BadgeImageButton) settingButton).setBadge(showRedPoint);
        }

        adBounceView = colorSceneLayout.findViewById(R.id.ad_bounce_view);
        adBounceView.setCallback(adBounceCallback);

        rewardView = colorSceneLayout.findViewById(R.id.reward_view);
        // The reward animation flies toward hintButton, and hintButton also receives its end
        // callback.
        rewardView.setDestView(hintButton);
        rewardView.setOnAnimEndCallback(hintButton);

        bannerContainer = colorSceneLayout.findViewById(R.id.banner_container);
        // Read again just before initBannerAd, which returns at once when adFree is true.
        refreshAdFreeState();
        initBannerAd();

        continueButton = shareSceneLayout.findViewById(R.id.coloring_btn_continue);
        continueText = shareSceneLayout.findViewById(R.id.continue_tv);
        continueVideoIcon = shareSceneLayout.findViewById(R.id.continue_video_iv);

        shareContainer = shareSceneLayout.findViewById(R.id.share_container);
        ratingBar = shareSceneLayout.findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // A change made in code, not by the user, does not mark the work as rated.
                if (fromUser) {
                    rated = true;
                }
            }
        });
        shareLayout = shareSceneLayout.findViewById(R.id.coloring_share_container);
        replayLayout = shareLayout.findViewById(R.id.replay_ll);
        setupShareCallbacks();

        // Records the back button's top on every layout. showSharingTransition uses it as the base
        // top of the share image.
        goBackButton.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            rect.top = top;
        });

        fireworkView = shareSceneLayout.findViewById(R.id.coloring_fireworks);

        goBackButton.setOnClickListener(clickListener);
        replayLayout.setOnClickListener(clickListener);
        hintButton.setOnClickListener(clickListener);
        scaleButton.setOnClickListener(clickListener);
        continueButton.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);

        colorNumberPanel = colorSceneLayout.findViewById(R.id.coloring_color_number_panel);
        colorNumberPanel.setClickListener(colorPanelListener);
        // Lifts the color-number explosion effect above the banner when a banner is shown.
        colorNumberPanel.setExplosionFieldMarginBottom(getExplosionMargin());

        notifyHostActivityReady();


        // When the resource is already present, the filler is loaded directly. Otherwise the work
        // is downloaded first and the download card is shown.
        final boolean oldResource = viewModel.checkColorResource(workId);

        if (oldResource) {
            // When the view model already holds a filler, for example after the view is recreated,
            // loading is skipped. The filler observer adopts the existing one.
            if (viewModel.filler.getValue() == null) {
                viewModel.loadFiller(getContext().getApplicationContext(), workId);
            }
        } else {
            viewModel.download(workId);
            downloadSceneLayout.findViewById(R.id.download_card).setVisibility(View.VISIBLE);
            if (viewModel.getDownloadStatusLiveData(workId) != null) {
                viewModel.getDownloadStatusLiveData(workId).observe(getViewLifecycleOwner(), workStatus -> {
                    // Status updates arriving after the state has left LOADING are ignored.
                    if (viewModel.state.getValue() != NumberColoringViewModel.State.LOADING) {
                        return;
                    }

                    if (workStatus == null) {
                        return;
                    }

                    if (workStatus.getState() == DownloadRepository.DownloadState.RUNNING) {
                        int progress = (int) workStatus.getProgress();
                        // Clamps the shown progress to at least 10. For example, 3 is shown as 10,
                        // while 42 stays 42.
                        progress = progress < 10 ? 10 : progress;  // min display progress
                        // The animated setProgress overload exists only from API 24 (N). Older
                        // versions jump to the value.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            downloadProgress.setProgress(progress, true);
                        } else {
                            downloadProgress.setProgress(progress);
                        }
                    } else if (workStatus.getState() == DownloadRepository.DownloadState.COMPLETE) {
                        if (viewModel.filler.getValue() == null) {
                            viewModel.loadFiller(getContext().getApplicationContext(), workId);
                        }
                    } else if (workStatus.getState() == DownloadRepository.DownloadState.FAIL) {
                        shouldShowInterstitial = false;
                        Toast.makeText(getContext(), R.string.downloadFail, Toast.LENGTH_SHORT).show();
                        photoView.postDelayed(() -> reallyGoBack(false), 200);
                    }
                });
            }
        }


        // Any non-null error message ends the screen in the same way as a failed download: a long
        // toast, no interstitial, then leaving after 200 ms.
        viewModel.errorMessage.observe(getViewLifecycleOwner(), msg -> {
            if (msg == null) {
                return;
            }

            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            shouldShowInterstitial = false;
            photoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reallyGoBack(false);
                }
            }, 200);
        });

        // Only the first non-null filler is adopted, guarded by pattern == null. It becomes the
        // photo drawable, gets the listener and the current settings, and enables the back
        // interstitial.
        viewModel.filler.observe(getViewLifecycleOwner(), filler -> {
            String s = "onChanged: filler=" + filler;
            if (filler != null && pattern == null) {
                shouldShowInterstitial = true;
                pattern = filler;
                // parse may return null, in which case the filler keeps its own hint pattern.
                HintPattern settings = HintPattern.parse(viewModel.getHintPatternSettingLiveData().getValue());
                if (settings != null) {
                    filler.setHintPattern(settings.getPattern());
                }
                photoView.setImageDrawable(filler);
                pattern.setListener(colorListener);
                filler.setHighlightEnabled(viewModel.getSettingsRepository().getHighlightSetting().getValue());
                filler.setAutoSwitchEnabled(viewModel.getSettingsRepository().getAutoSwitchSetting().getValue());
                filler.setPlaySpeed(viewModel.playSpeed.getValue());
            }
        });

        // Maps each view model state to a scene. PENDING_EXIT deliberately leaves the current
        // scene in place.
        viewModel.state.observe(getViewLifecycleOwner(), state -> {
            String s = "onChanged: state: " + state;
            if (NumberColoringViewModel.State.LOADING == state) {
                showLoadingTransition();
            } else if (NumberColoringViewModel.State.COLORING == state) {
                showColoringState();
            } else if (NumberColoringViewModel.State.SHARING == state) {
                showSharingTransition();
            } else if (NumberColoringViewModel.State.PENDING_EXIT == state) {
                // nothing
            }
        });

        // Only positive numbers reach the panel.
        viewModel.currentNumber.observe(getViewLifecycleOwner(), number -> {
            String s = "onChanged: currentNumber: " + number + " ,panel=" + colorNumberPanel;
            if (number > 0 && colorNumberPanel != null) {
                colorNumberPanel.setCurrentNumber(number);
            }
        });

        // Every emission is saved to HintStore, which handleHintClick reads. A rise plays the
        // reward animation, or defers it until resume, and it is skipped during sharing. A drop
        // only refreshes the button. For example, going from 3 to 5 animates, while going from 3
        // to 2 refreshes.
        viewModel.hintNumber.observe(getViewLifecycleOwner(), number -> {
            HintStore.setHintCount(getContext().getApplicationContext(), number);
            if (lastHintNumber == -1) {
                hintButton.refreshHintCount();
                lastHintNumber = number;
                return;
            }

            boolean isIncrease = number > lastHintNumber;
            lastHintNumber = number;

            if (isIncrease) {
                if (NumberColoringViewModel.State.SHARING == viewModel.state.getValue()) {
                    return;
                }

                if (Lifecycle.State.RESUMED == getLifecycle().getCurrentState()) {
                    rewardView.playRewardAnim();
                } else {
                    hintRewardPending = true;
                }
            } else {
                hintButton.refreshHintCount();
            }
        });

        // Keeps the filler's playback speed in sync once a filler exists. The filler observer
        // applies the initial value.
        viewModel.playSpeed.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer speed) {
                if (pattern != null) {
                    pattern.setPlaySpeed(speed);
                }
            }
        });

        // Applies hint pattern changes to a filler that is already loaded.
        viewModel.getHintPatternSettingLiveData().observe(getViewLifecycleOwner(), patternName -> {
            HintPattern settings = HintPattern.parse(patternName);
            if (settings != null &&
                    pattern != null) {
                pattern.setHintPattern(settings.getPattern());
            }
        });

        viewModel.getSettingsRepository().getShowNumberSetting().observe(getViewLifecycleOwner(), showNumber -> {
            showNumber.booleanValue();
        });

        // The vibration setting is cached in a field because onFieldFilled reads it on every fill.
        viewModel.getSettingsRepository().getVibrationSetting().observe(getViewLifecycleOwner(), enabled -> vibrateEnabled = enabled);

        viewModel.getSettingsRepository().getHighlightSetting().observe(getViewLifecycleOwner(), show -> {
            if (pattern != null) {
                pattern.setHighlightEnabled(show);
            }
        });

        viewModel.getSettingsRepository().getAutoSwitchSetting().observe(getViewLifecycleOwner(), show -> {
            if (pattern != null) {
                pattern.setAutoSwitchEnabled(show);
            }
        });

        // Runs after the buttons are found, because it adjusts their margins.
        applyTopMargins();
        if (showInterstitialOnStart) {
            showColorStartInterstitial();
        }
    }

    /**
     * Asks the host to load a reward ad. adBounceCallback calls it when no ad is ready.
     */
    private void refreshHostActivity() {
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null && (activity instanceof ColoringHost)) {
            ((ColoringHost) (activity)).loadRewardAd();
        }
    }

    /**
     * Uses postValue, so the new value reaches the hintNumber observer asynchronously, which saves
     * it to HintStore. The use is also reported for this work.
     */
    private void decrementHint() {
        viewModel.hintNumber.postValue(viewModel.hintNumber.getValue() - 1);
        viewModel.getValueEventReporter().reportHintUsed(workId, fromSource, position);
    }

    private boolean hintRewardPending;

    private AdBounceView adBounceView;

    /**
     * Requires the remote switch, enough screen starts and a ready interstitial. For example, with
     * a limit of 3, the first two screens in a process skip it and the third onward may show it.
     */
    private void showColorStartInterstitial() {
        boolean showColorStart = RemoteConfig.getInstance().isColorStartInterstitialEnabled();
        long limit = RemoteConfig.getInstance().getColorStartInterstitialLimit();
        String s = "showColorStartInterstitial: showColorStartInterstitial=" + showColorStart + ", limit=" + limit + ", colorStartTimes=" + colorStartCount;
        if (!showColorStart) {
            return ;
        }
        if (colorStartCount < limit) {  // only show if color start times reached limit
            return;
        }

        FragmentActivity activity = getLifecycleActivity();
        if (activity != null && (activity instanceof ColoringHost)) {
            ColoringHost colorActivity = (ColoringHost) (activity);
            if (colorActivity.isInterstitialReady()) {
                colorActivity.showStartInterstitial();
                ColoringReporter.getInstance().reportAdShow(workId, fromSource, position, "interstitial", "color_start");
            }
        }
    }

    /**
     * Applies only to a completed filler. When RateHelper approves, the back interstitial is
     * cancelled and the rate dialog is shown. The method returns true only in that case.
     */
    private boolean showRateDialogIfNeeded() {
        if (viewModel != null && pattern != null && pattern.isCompleted()) {  // finish the pattern
            // show rate dialog.
            viewModel.isRateShowed = RateHelper.getInstance(getContext()).shouldShowRate();
            if (viewModel.isRateShowed) {
                // show rate dialog
                shouldShowInterstitial = false;
                RateUsFragment.newInstance("color_done")
                        .show(getParentFragmentManager(), "RateUsFragment");
                return true;
            }
        }

        return false;
    }

    /**
     * Shows the filler's progress both on the bar and as text. For example, 42 is displayed as
     * "42%".
     */
    private void updateProgressDisplay() {
        if (pattern == null) {
            return;
        }

        progressBar.setProgress(pattern.getProgress());
        progressText.setText(String.format("%d%%", pattern.getProgress()));
    }

    /**
     * A single listener for six buttons, dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.coloring_btn_hint:
                    handleHintClick(view);
                    break;
                case R.id.coloring_btn_go_back:
                    onBackClick(view);
                    break;
                case R.id.replay_ll:
                    onRestartClick(view);
                    break;
                case R.id.coloring_btn_scale:
                    onScaleClick(view);
                    break;
                case R.id.coloring_btn_continue:
                    handleContinueClick(view);
                    break;
                case R.id.coloring_btn_setting:
                    handleSettingClick(view);
                    break;
            }
        }
    };

    private void notifyHostActivityClosed() {
        FragmentActivity activity = getLifecycleActivity();
        if (activity instanceof ColoringHost) {
            ((ColoringHost)(activity)).onColoringDestroyed();
        }
    }

    private void notifyHostActivityReady() {
        FragmentActivity activity = getLifecycleActivity();
        if (activity instanceof ColoringHost) {
            ((ColoringHost) (activity)).onColoringViewCreated();
        }
    }

    /**
     * Adds the host's top inset to the margins set in the layout. It runs once per view creation,
     * and a failed cast to MarginLayoutParams is caught and printed.
     */
    private void applyTopMargins() {
        FragmentActivity activity = getLifecycleActivity();
        if (activity instanceof ColoringHost) {
            Rect topRect = ((ColoringHost) (activity)).getInsetRect();
            try {
                if (goBackButton != null) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) goBackButton.getLayoutParams();
                    params.topMargin += topRect.top;
                    goBackButton.setLayoutParams(params);
                }
                if (hintButton != null) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) hintButton.getLayoutParams();
                    params.topMargin += topRect.top;
                    hintButton.setLayoutParams(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the size cached by initBannerAd when there is one. Otherwise it computes an anchored
     * adaptive size from the screen width in dp. For example, 1080 px at density 2.75 gives 392
     * dp. It returns null without an activity.
     */
    private AdSize getAdSize() {
        if (adSize != null) {
            return adSize;
        }

        Activity activity = getLifecycleActivity();
        if (activity == null) {
            return null;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Returns the height in dp. The standard BANNER height is used unless the provider is "admob",
     * in which case the adaptive size's height is used.
     */
    private int getBannerHeight() {
        final String adProvider = RemoteConfig.getInstance().getAdProvider();
        int height = AdSize.BANNER.getHeight();
        if ("admob".equals(adProvider) ) {
            height = getAdSize().getHeight();
        }
        return height;
    }

    /**
     * Returns the same choice as getBannerHeight, but in pixels. initBannerAd uses it to size the
     * container.
     */
    private int getBannerHeightPixels() {
        final String adProvider = RemoteConfig.getInstance().getAdProvider();
        int height = AdSize.BANNER.getHeightInPixels(getContext());
        if ("admob".equals(adProvider)) {
            height = getAdSize().getHeightInPixels(getContext());
        }
        return height;
    }

    /**
     * Adds the banner's pixel height only when a banner is shown to users who are not ad-free. Any
     * exception while reading the config leaves the margin at 0.
     */
    private int getExplosionMargin() {
        int margin = 0;
        try {
            boolean shouldShowBanner = RemoteConfig.getInstance().getShowBannerLiveData().getValue();
            if (shouldShowBanner && !adFree) {
                margin += getBannerHeightPixels();
            }
        } catch (Exception e) {

        }

        return margin;
    }

    /**
     * Top is 60 dp plus the host's top inset, sides are 16 dp, and bottom is 128 dp plus the
     * banner height in dp. For example, at density 3 with a 50 dp banner, the bottom is 178 dp, or
     * 534 px, and the sides are 48 px.
     */
    private Rect computeInset() {
        boolean shouldShowBanner = RemoteConfig.getInstance().getShowBannerLiveData().getValue();
        int bannerHeight = 0;
        if (shouldShowBanner && !adFree) {
            bannerHeight = getBannerHeight();
        }
        int dpHeight = 128 + bannerHeight;
        int inset = (int) DisplayUtils.dpToPx(getContext(), dpHeight);
        int thresholdHeight = (int) DisplayUtils.dpToPx(getContext(), 60);
        FragmentActivity activity = getLifecycleActivity();
        if (activity instanceof ColoringHost) {
            Rect topRect = ((ColoringHost) (activity)).getInsetRect();
            if (topRect != null) {
                thresholdHeight += topRect.top;
            }

        }
        int sideInset = (int) DisplayUtils.dpToPx(getContext(), 16.0f);
        Rect result = new Rect(sideInset, thresholdHeight, sideInset, inset);

        return result;
    }

    /**
     * Returns early for ad-free users, when the banner is switched off remotely, or when no size
     * can be computed. Otherwise it sizes the container, builds the AdView and loads one request.
     */
    private void initBannerAd() {
        if (adFree) {  // no ad
            return;
        }
        boolean shouldShowBanner = RemoteConfig.getInstance().getShowBannerLiveData().getValue();
        final String s = "initBannerView: showBanner=" + shouldShowBanner;
        if (!shouldShowBanner) {
            return;
        }

        adSize = getAdSize();
        if (adSize == null) {
            return;
        }

        final String hintMsg = "adaptiveBanner height:" + adSize.getHeight();

        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
        containerParams.height = getBannerHeightPixels();
        bannerContainer.setLayoutParams(containerParams);

        adView = new AdView(getContext());
        // Each paid impression goes both to the revenue tracker and to the reporter, tagged as a
        // banner.
        adView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                AdRevenueTracker.getInstance(getContext()).onPaidEvent(adValue);
                ColoringReporter.getInstance().reportAdRevenue(adValue, "banner", false);
            }
        });
        adView.setBackgroundColor(Color.WHITE);
        adView.setAdSize(adSize);

        String adUnitId = RemoteConfig.getInstance().getBannerAdUnitId(getContext());
        adView.setAdUnitId(adUnitId);
        bannerContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        ColoringReporter.getInstance().reportAdShow(workId, fromSource, position, "banner", "color_bottom");
    }

    /**
     * Leaves adFree unchanged when there is no view model or no ad-free LiveData.
     */
    private void refreshAdFreeState() {
        if (viewModel == null || viewModel.getBillingRepository().getAdFreeState() == null) {
            return;
        }

        adFree = viewModel.getBillingRepository().getAdFreeState().getValue() ;
    }

    /**
     * A save shows waiting dialog type 2 at its start and dismisses it with a success or failure
     * toast. Success is also logged remotely, and a missing permission is requested with code 12.
     */
    private void setupShareCallbacks() {
        shareLayout.setWorkId(workId);
        shareLayout.setSaveImgCallback(new ShareLayout.SaveImgCallback() {
            @Override
            public void onSaveSuccess() {
                RemoteLogger.log(new BaseRemoteLog("save", workId, fromSource, position));
                dismissWaiting(2, true);
            }

            @Override
            public void onRequestPermission() {
                PermissionUtils.request(getLifecycleActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 12);
            }

            @Override
            public void onSaveFailed() {
                dismissWaiting(2, false);
            }

            @Override
            public void onSaveStart() {
                showWaitingDialog(2);
            }
        });

        shareLayout.setShareImgCallback(new ShareHelper.Callback() {

            @Override
            public void onShareSuccess() {
                RemoteLogger.log(new BaseRemoteLog("share", workId, fromSource, position));
            }

            @Override
            public void onShareFailed() {

            }

            @Override
            public void onShareStart() {

            }
        });
    }

    /**
     * Clicks start a reward ad only when one is ready. isRewardAvailable asks the host to reload
     * whenever the answer is no.
     */
    private final AdBounceView.Callback adBounceCallback = new AdBounceView.Callback() {

        @Override
        public void onAdClick() {
            if (isRewardReady()) {
                showRewardAdIfAble(null, "float_ad");
                EventTracker.log("floating_ad_remind", "click");
                RemoteLogger.log(new BaseRemoteLog("ad_color_float", workId, fromSource, position));
            }
        }

        @Override
        public void onAdClose() {
        }

        @Override
        public boolean isRewardAvailable() {
            boolean r = isRewardReady();
            if (!r) {
                refreshHostActivity();
            }
            return r;
        }
    };

    /**
     * True only when the host is a ColoringHost that reports a ready reward ad.
     */
    private boolean hasRewardActivity() {
        FragmentActivity activity = getLifecycleActivity();
        return (activity != null && (activity instanceof ColoringHost))
                && ((ColoringHost) (activity)).isRewardAdReady();
    }

    /**
     * Performs the same check as hasRewardActivity. The bounce callback, handleContinueClick and
     * showSharingTransition read it through either name.
     */
    private boolean isRewardReady() {
        FragmentActivity activity = getLifecycleActivity();
        return (activity != null && (activity instanceof ColoringHost))
                && ((ColoringHost) (activity)).isRewardAdReady();
    }

    /**
     * Forwards every display change to the filler. The scale button is shown when the zoom ratio
     * exceeds 1.1. For example, a base of 1.0 and a scale of 1.2 shows it, while 1.05 hides it.
     */
    private PhotoView.OnDisplayUpdateListener photoDisplayListener = new PhotoView.OnDisplayUpdateListener() {
        @Override
        public void onDisplayUpdate(PhotoView view, float scale, RectF displayRect, float baseScale, float displayScale) {
            if (pattern != null) {
                pattern.onDisplayUpdate(scale, displayRect, baseScale, displayScale);
                if (scaleButton != null) {
                    if ((scale / baseScale) > 1.1f) {   // zoomed in
                        scaleButton.setVisibility(View.VISIBLE);
                    } else {
                        scaleButton.setVisibility(View.GONE);
                    }
                }
            }

        }
    };

    /**
     * The panel index is passed to the filler unchanged. With no filler loaded, the click is
     * ignored.
     */
    private ColorNumberPanel.OnNumberClickListener colorPanelListener = new ColorNumberPanel.OnNumberClickListener() {
        @Override
        public void onNumberClick(int position) {
             if (pattern != null) {
                 pattern.selectNumber(position);
             }
        }
    };

    /**
     * Truncates the view coordinates to whole pixels, for example 123.7 to 123.0. The filler then
     * maps them to image coordinates, returned as x and y, and colors the spot.
     */
    private PhotoGestureListener tapListener = new PhotoGestureListener() {
        @Override
        public void onTap(float x, float y, float rawX, float rawY) {
            String msg = "onTap: " + x + "," + y;
            if (pattern == null) {
                return;
            }

            int[] axis = pattern.mapToImagePoint((float) (int) x, (float) (int) y);
            pattern.tapAt(axis[0], axis[1]);

        }

    };

    /**
     * Behaves exactly like a system back press.
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Animates back to the base matrix. The display listener then hides the button once the ratio
     * falls to 1.1 or below.
     */
    private void onScaleClick(View v) {
        if (photoView != null) {
            photoView.animateToBaseMatrix(null);
        }
    }

    /**
     * Clicking hides the badge and stores false, so the badge stays hidden on later screens too.
     */
    private void handleSettingClick(View v) {
        if (v instanceof BadgeImageButton) {
            boolean shouldShowBadge = false;
            Prefs.putBoolean(getContext(), "should_show_setting_badge_v3", shouldShowBadge);
            ((BadgeImageButton) v).setBadge(shouldShowBadge);
        }
        SettingDialog dialog = SettingDialog.newInstance();
        dialog.show(getChildFragmentManager(), "dialog_setting");
    }

    private void onRestartClick(View v) {
        if (pattern != null) {
            pattern.replay();
        }
    }

    /**
     * Reads the remaining count from HintStore. With none left, it tries a reward ad, and nothing
     * is granted here. Otherwise it zooms to a field that still needs color, plays the use
     * animation and decrements the count.
     */
    private void handleHintClick(View v) {
        int remainsCount = HintStore.getHintCount(getContext());
        if (remainsCount < 1) {
            // play reward
            boolean r = showRewardAdIfAble(null, "color_tip");
            if (r) {
                EventTracker.log("position_helper", "click_for_ad_success");
                RemoteLogger.log(new BaseRemoteLog("ad_color_tip", workId, fromSource, position));
            } else {
                ToastUtils.show(getContext(), R.string.tip_no_ad);
                EventTracker.log("position_helper", "click_for_ad_fail");
                // When no ad was ready, it asks the host to load one so that a later click can
                // succeed.
                if (getLifecycleActivity() != null && (getLifecycleActivity() instanceof ColoringHost)) {
                    ((ColoringHost)(getLifecycleActivity())).loadRewardAd();
                }
            }
            return;
        }

        if (pattern == null) {
            return;
        }

        if (photoView == null) {
            return;
        }

        final PointF hintField = pattern.findHintPoint();
        // A null point means there is no field left to hint, so no hint is spent.
        if (hintField == null) {  // no field to hint
            ToastUtils.show(getContext(), R.string.tip_number_has_colored);
            return;
        }

        photoView.zoomToPoint(hintField.x, hintField.y);
        UserPropertyTracker.of(getLifecycleActivity()).record("color_hint");

        hintButton.playUseAnim();
        decrementHint();
    }

    /**
     * A second click just goes back. On the first click, a prepared reward continue plays the ad
     * right away, a forced-watch config with a ready ad asks for confirmation first, and otherwise
     * the screen is left.
     */
    private void handleContinueClick(View v) {
        String s = "onClickContinue: isContinueButtonClicked=" + viewModel.isContinueClicked;
        if (viewModel.isContinueClicked) {
            onBackPressed();
            return;
        }
        viewModel.isContinueClicked = true;

        boolean hasRewardActivity = hasRewardActivity();
        boolean forceWatch = RemoteConfig.getInstance().isForceWatchReward();
        if (continueWithReward) {
            // Result code 1 is the same value onRewardDialogResult treats as confirmed, so the ad
            // plays without a dialog.
            onRewardDialogResult(1, null);  // auto play reward
        } else if (hasRewardActivity && forceWatch) {
            try {
                RewardConfirmDialog.newInstance().showForResult(NumberColoringFragment.this, REQUEST_CODE_CLICK_REWARD_CONFIRM, getFragmentManager());
            } catch (Exception e) {
                onBackPressed();
                onBackPressed();
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Falls back to the fragment's activity when none is passed. It returns true only when the
     * host had an ad ready and was told to show it, and it marks in the view model that a reward
     * was shown.
     */
    private boolean showRewardAdIfAble(Activity activity, String scene) {
        if (activity == null) {
            activity = getLifecycleActivity();
        }
        boolean r = false;

        if (activity != null
                && (activity instanceof ColoringHost)) {

            ColoringHost baseActivity = (ColoringHost) activity;
            if (baseActivity.isRewardAdReady()) {

                if (viewModel != null) {
                    viewModel.isAnyRewardShowed = true;
                }
                ColoringReporter.getInstance().reportAdShow(workId, fromSource, position, "reward", scene);
                baseActivity.showRewardAd(scene);
                r = true;
            }
        }

        return r;
    }

    /**
     * Adds the remote-config reward count only while the state is COLORING. For example, 0 hints
     * plus a reward of 2 posts 2. It returns false in any other state.
     */
    @Override
    public boolean grantHintReward() {
        if (viewModel != null && viewModel.state.getValue() == NumberColoringViewModel.State.COLORING) {
            int rewardCount = RemoteConfig.getInstance().getRewardHintCount();
            viewModel.hintNumber.postValue(viewModel.hintNumber.getValue() + rewardCount);
            return true;
        }
        return false;
    }

    /**
     * Code 1 leaves without an interstitial, then shows the reward ad 400 ms later. The activity
     * is captured first because the fragment may be detached by then. Any other code is treated as
     * a plain back press.
     */
    private void onRewardDialogResult(int resultCode, Intent data) {
        String s = "onRewardConfirmDialogResult: resultCode=" + resultCode;
        final Activity activity = getLifecycleActivity();
        if (resultCode == 1) {
            shouldShowInterstitial = false;
            reallyGoBack(false);
            photoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRewardAdIfAble(activity, "continue");
                }
            }, 400);
        } else {
            onBackPressed();
        }
    }

    /**
     * Fades to the download scene, which holds the download progress bar.
     */
    private void showLoadingTransition() {
        TransitionManager.go(downloadScene, new Fade());
    }

    /**
     * Stops timing, the bounce and touch, then computes a target box for the finished picture from
     * the image's height-to-width ratio, the screen size and the share dimensions.
     */
    private void showSharingTransition() {
        ColoringReporter.getInstance().pauseTiming(workId);
        if (adBounceView != null) {
            adBounceView.stopBounce();
        }
        if (photoView != null) {
            photoView.setInteraction(false);
        }
        final float sh = (float) photoView.getDrawable().getIntrinsicHeight();
        final float sw = (float) photoView.getDrawable().getIntrinsicWidth();
        final float scaleRate = sh / sw;


        // Tall images (ratio above 1) get the smaller top margin, and others get the larger one.
        rect.top += scaleRate > 1 ? getResources().getDimension(R.dimen.share_image_margin_top_small)
                    : getResources().getDimension(R.dimen.share_image_margin_top_large);
        float fixedWidth = getResources().getDimension(R.dimen.share_image_width);
        float fixedHeight = fixedWidth * scaleRate;
        final float titleHeight = getResources().getDimension(R.dimen.color_result_page_share_section_height);

        // The height cap is 60% of the screen for tall images and 55% otherwise, limited to the
        // space below rect.top and above the share section. For example, a 2000 px screen with top
        // 200 and title 300 gives min(1100, 1500) = 1100 for a square image.
        final float maxValidHeight = DisplayUtils.getScreenHeight(getLifecycleActivity()) - rect.top - titleHeight;
        float maxExpectHeight = scaleRate > 1 ? (DisplayUtils.getScreenHeight(getLifecycleActivity()) * 0.6f)
                : (DisplayUtils.getScreenHeight(getLifecycleActivity()) * 0.55f);
        maxExpectHeight = maxExpectHeight > maxValidHeight ? maxValidHeight : maxExpectHeight;  // max height.
        // When the fixed-width image would be too tall, the width is reduced to keep the ratio.
        // Continuing the example, an 800 px width gives a height of 800, which stays under 1100,
        // so the width is kept.
        if (fixedHeight > maxExpectHeight) {
            fixedWidth = maxExpectHeight / scaleRate;
        }
        rect.bottom = (int) (rect.top + maxExpectHeight);
        // Centers the box horizontally. For example, on a 1080 px wide screen an 800 px width
        // gives left 140 and right 940.
        rect.left = (int) ((DisplayUtils.getScreenWidth(getLifecycleActivity()) - fixedWidth) / 2);
        rect.right = (int) (rect.left + fixedWidth);

        final float borderWidth = getResources().getDimension(R.dimen.photo_frame_border_width);
        // Runs once the share scene is entered. After 200 ms the photo animates into the box.
        // Fireworks play for a completed work, and after 500 ms the rate dialog may appear.
        shareScene.setEnterAction(() -> {
            String s = "enterSharingState: scale photoView: " + photoView;
            // Copies rect so that later changes to the shared field do not affect the matrix
            // computed here.
            photoView.postDelayed(() -> {
                if (photoView == null) {
                    return;
                }
                Rect imgRect = new Rect(rect);
                RectF targetArea = new RectF(imgRect.left, imgRect.top, imgRect.right, imgRect.bottom);
                Matrix matrix = photoView.computeRectMatrix(targetArea);
                photoView.animateToMatrix(matrix, new PhotoFrameAction(NumberColoringFragment.this, borderWidth));
            }, 200);

            if (pattern != null && pattern.isCompleted()) {
                // show firework.
                if (fireworkView != null) {
                    fireworkView.setVisibility(View.VISIBLE);
                    fireworkView.play(3000);
                }
                UserPropertyTracker.of(getLifecycleActivity()).record("color_done");
            }

            photoView.postDelayed(() -> {
                showRateDialogIfNeeded();
            }, 500);
        });
        TransitionManager.go(shareScene, new Slide().setDuration(500));
        // With the remote switch on and an ad ready, the continue button is labeled with the hint
        // reward count and set to play the ad. Otherwise the video icon is hidden.
        if (RemoteConfig.getInstance().isContinueRewardEnabled()
                && isRewardReady()) {
            continueWithReward = true;
            final int count = RemoteConfig.getInstance().getRewardHintCount();
            String tipLabel = String.format(getString(R.string.get_reward_dialog_title), count);
            continueText.setText(tipLabel);
        } else {
            continueVideoIcon.setVisibility(View.GONE);
            continueWithReward = false;
        }
    }

    /**
     * Reuses a WaitingFragment already registered under its tag. The show is delayed by 100 ms and
     * skipped if the fragment has lost its activity by then.
     */
    public void showWaitingDialog(int waitingType) {
        Fragment waitingFragment = getChildFragmentManager().findFragmentByTag(WaitingFragment.TAG);
        if (waitingFragment == null) {
            waitingDialog = new WaitingFragment();
        } else {
            waitingDialog = ((WaitingFragment) waitingFragment);
        }

        Bundle args = new Bundle();
        args.putInt("waiting_type", waitingType);

        waitingDialog.setArguments(args);

        photoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NumberColoringFragment.this.getLifecycleActivity() != null) {
                    waitingDialog.show(NumberColoringFragment.this.getChildFragmentManager(), WaitingFragment.TAG);
                }
            }
        }, 100);

    }

    /**
     * Does nothing if no dialog was ever created. Type 2, used for image saves, dismisses after
     * 800 ms with a result toast, and other types dismiss after 500 ms. Dismissing with state loss
     * allowed avoids an exception after the state is saved.
     */
    public void dismissWaiting(int waitingType, boolean success) {
        if (waitingDialog == null) {
            return;
        }
        if (waitingType == 2) {
            photoView.postDelayed(() -> {
                if (getLifecycleActivity() != null) {
                    waitingDialog.dismissAllowingStateLoss();
                    ToastUtils.show(getContext(), success ? R.string.save_img_success : R.string.save_img_failed);
                }
            }, 800);
        } else {
            photoView.postDelayed(() -> waitingDialog.dismissAllowingStateLoss(), 500);
        }
    }

    /**
     * Reports a color start each time the state becomes COLORING. It enables touch, fades to the
     * coloring scene and fills the panel and palette from the filler.
     */
    private void showColoringState() {
        if (viewModel != null) {
            viewModel.getValueEventReporter().reportColorStart(workId, fromSource, position);
        }
        // The bounce ad starts only after the scene has entered, and only for users who are not
        // ad-free.
        colorScene.setEnterAction(new Runnable() {
            @Override
            public void run() {
                if (adBounceView != null
                        && !NumberColoringFragment.this.adFree) {
                    adBounceView.startBounce();
                }
            }
        });

        if (photoView != null) {
            photoView.setInteraction(true);
        }

        TransitionManager.go(colorScene, new Fade());

        if (colorNumberPanel != null) {
            if (pattern != null) {
                colorNumberPanel.setProgressList(pattern.getProgressList());
                ColorPalette.setColors(pattern.getColors());
            }
        }

        if (progressBar != null
                && progressText != null
                && pattern != null) {
            updateProgressDisplay();

        }
    }

    /**
     * Receives the filler's callbacks and turns them into haptics, panel updates, progress, saves,
     * reports and view model state.
     */
    private ColorFiller.Listener colorListener = new ColorFiller.Listener() {
        @Override
        public void onNumberFinished(ColorFiller pattern, int number) {

        }

        @Override
        public void onReplayStart(ColorFiller pattern) {

        }

        @Override
        public void onPlayEnd() {

        }

        @Override
        public void onReplayEnd(ColorFiller pattern) {

        }

        @Override
        public void onFieldFilled(ColorFiller pattern, int number, float duration) {
            if (vibrateEnabled) {
                // FLAG_IGNORE_GLOBAL_SETTING ignores the system haptic setting, so only the app's
                // own vibration setting controls this.
                photoView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
            if (colorNumberPanel != null) {
                colorNumberPanel.onNumberColored(number);
            }

            updateProgressDisplay();
        }

        // Saves the progress through the view model. When the save callback finds the state still
        // PENDING_EXIT, it completes the exit that onBackPressed deferred.
        @Override
        public void onWorkUpdated(ColorFiller pattern) {
            if (viewModel != null) {
                viewModel.updateWork(pattern.getProgress(), result -> {
                    if (viewModel != null && viewModel.state.getValue() == NumberColoringViewModel.State.PENDING_EXIT) {
                        reallyGoBack(true);
                    }
                });
            }
        }

        @Override
        public void onColorCompleted(ColorFiller pattern) {
            // Plays the completion effect with the application context, then reports the finish
            // for this work.
            CompletionEffect.play(getContext().getApplicationContext());
            if (viewModel != null) {
                viewModel.getValueEventReporter().reportColorFinish(workId, fromSource, position);
            }
        }

        @Override
        public void onCurrentNumberChanged(ColorFiller pattern, int number) {
            // Feeds the currentNumber observer, which moves the panel selection.
            viewModel.currentNumber.setValue(number);
        }

        @Override
        public void onNoNumberSelected(ColorFiller pattern) {
            ToastUtils.show(getContext(), R.string.tip_pick_color_number);
        }

        @Override
        public void onPrepared() {

        }

        // Copies the filler's COLORING and SHARING states into the view model. The inequality
        // checks avoid repeat emissions that would run the scene transitions again.
        @Override
        public void onStateChanged(ColorFiller.State state) {
            String msg = "onStateChange: state=" + state;
            if (viewModel == null) {
                return;
            }

            if (ColorFiller.State.COLORING == state) {
                if (viewModel.state.getValue() != NumberColoringViewModel.State.COLORING) {
                    viewModel.state.setValue(NumberColoringViewModel.State.COLORING);
                }
            } else if (ColorFiller.State.SHARING == state) {
                if (viewModel.state.getValue() != NumberColoringViewModel.State.SHARING) {
                    // SHARING goes through updateState, while COLORING above is set directly.
                    viewModel.updateState(NumberColoringViewModel.State.SHARING);
                }
            }
        }

        @Override
        public void onError(ColorFiller pattern, Exception e, Error error) {
            // Uses the exception's message first, then the error's, then the literal "no msg".
            String errMsg = null;

            if (e != null) {
                errMsg = e.getMessage();
            } else if (error != null) {
                errMsg = error.getMessage();
            } else {
                errMsg = "no msg";
            }
            Toast.makeText(getLifecycleActivity(), errMsg, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Set to true when a filler is adopted. It is cleared by a failed download, an error message,
     * the rate dialog and a confirmed reward continue. showColorBackInterstitial reads this field.
     */
    private boolean shouldShowInterstitial = false;
    /**
     * After NavigationHelper.goBack reports success, the leaving flag makes later calls return
     * immediately. The interstitial check runs even when there is no activity to navigate.
     */
    private void reallyGoBack(boolean shouldShowInterstitial) {
        if (leaving) {
            return;
        }
        String s = "reallyGoBack: " + getLifecycle().getCurrentState() + " , playInterstitial=" + shouldShowInterstitial;

        final Activity activity = getLifecycleActivity();
        if (activity != null) {
            leaving = NavigationHelper.goBack(activity);
        }

        String s1 = "reallyGoBack: playInterstitial=" + shouldShowInterstitial;
        showColorBackInterstitial(activity);
    }

    /**
     * Stays false until goBack succeeds, and it is never reset afterwards.
     */
    private boolean leaving = false;

    /**
     * Shows the back interstitial 400 ms after leaving, only when the start count has reached the
     * remote limit, the field shouldShowInterstitial is true and the host has an interstitial
     * ready.
     */
    private void showColorBackInterstitial(Activity activity) {
        final String s = "showColorBackInterstitialAd: activity=" + activity;

        if (activity == null) {
            activity = getLifecycleActivity();
        }

        if (activity != null && (activity instanceof ColoringHost)) {
            final ColoringHost colorActivity = (ColoringHost) activity;
            final long showInterstitialLimit = RemoteConfig.getInstance().getColorBackInterstitialLimit();
            boolean shouldShowTheInterstitial = colorStartCount >= showInterstitialLimit && shouldShowInterstitial && colorActivity.isInterstitialReady();
            String hintMsg = "showColorBackInterstitialAd: limit=" + showInterstitialLimit
                    + ", colorStartTimes=" + colorStartCount
                    + ", shouldShow=" + shouldShowInterstitial
                    + ", result=" + shouldShowTheInterstitial;
            if (shouldShowTheInterstitial) {
                // Posting on sceneRoot gives the back navigation time to start before the ad
                // covers the screen.
                sceneRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        colorActivity.showBackInterstitial();
                        ColoringReporter.getInstance().reportAdShow(workId, fromSource, position, "interstitial", "color_done");
                    }
                }, 400);
            }
        }
    }




}
