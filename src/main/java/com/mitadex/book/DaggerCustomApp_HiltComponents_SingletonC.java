/*
 * Builds the app's dependency graph and hands it out to activities, fragments, view models, a
 * service and the application object. The Builder needs an ApplicationContextModule and creates
 * one SingletonCImpl. That singleton wraps nearly every shared object in a DoubleCheck provider,
 * so each is created on its first get() and then reused. Child components are created from their
 * parent in a fixed order: activity-retained, then activity, then fragment. They keep a reference
 * to the singleton and fill fields by calling its providers. View models are looked up by class
 * name in ViewModelCImpl, which builds a new instance on each request.
 */
package com.mitadex.book;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import app.adjust.AdjustAttributionHandler;
import app.ads.AdManager;
import app.ads.AdProvider;
import app.ads.AdProviderImpl;
import app.repository.AdRevenueTracker;
import app.repository.AppOpenAdManager;
import app.repository.AppSettingsRepository;
import app.repository.BillingRepository;
import app.repository.BuildInPagesRepository;
import app.repository.DownloadManager;
import app.repository.PortalCategoryRepository;
import app.repository.UnlockStorage;
import app.repository.WorkStorage;
import app.service.ColorService;
import app.util2.ConsentManager;
import app.util2.DebugSettings;
import app.util2.DeviceConfig;
import app.util2.NetworkMonitor;
import app.util2.PreferencesUtils;
import app.util2.RateUsPolicy;
import app.util2.RemoteConfigHolder;
import app.util2.RemoteLogger;
import app.util2.StatsTracker;
import app.util2.VibratorHolder;
import app.ui.DebugDialogFragment;
import app.ui.HintPatternsDialogFragment;
import app.ui.NavFragment;
import app.ui.RateUsDialog;
import app.ui.SearchDialogFragment;
import com.mitadex.book.fragment.AlbumsFragment;
import com.mitadex.book.fragment.BaseFragment;
import com.mitadex.book.fragment.BasePageFragment;
import com.mitadex.book.fragment.CategoryHomeFragment;
import com.mitadex.book.fragment.ColoringEglFillerFragment;
import com.mitadex.book.fragment.DailyFragment;
import com.mitadex.book.fragment.LibraryFragment;
import com.mitadex.book.fragment.MyWorksFragment;
import com.mitadex.book.fragment.OperationDialog;
import com.mitadex.book.fragment.RewardLoadingDialog;
import com.mitadex.book.fragment.SettingDialog;
import com.mitadex.book.fragment.SettingFragment;
import com.mitadex.book.utils.VibratorUtils_Factory;
import com.mitadex.book.viewmodel.ActivityViewModel;
import com.mitadex.book.viewmodel.AlbumDetailViewModel;
import com.mitadex.book.viewmodel.AlbumsViewModel;
import com.mitadex.book.viewmodel.CategoryHomeViewModel;
import com.mitadex.book.viewmodel.ColoringEglFillerViewModel;
import com.mitadex.book.viewmodel.ColoringEglFillerViewModel_Factory;
import com.mitadex.book.viewmodel.DailyViewModel;
import com.mitadex.book.viewmodel.FavoriteViewModel;
import com.mitadex.book.viewmodel.NavViewModel;
import com.mitadex.book.viewmodel.PageViewModel;
import com.mitadex.book.viewmodel.SettingDialogViewModel;
import com.mitadex.book.viewmodel.WorkViewModel;
import com.mitadex.book.viewmodel.WorkViewModel_Factory;

import com.mitadex.book.admanager.MyAdManager_Factory;
import com.mitadex.book.data.AppDatabase;
import com.mitadex.book.di.StorageModule_ProvideDatabaseFactory;
import com.mitadex.book.http.ApiClient;
import com.mitadex.book.http.ApiClient_Factory;
import com.mitadex.book.push.NotificationPushUtils;
import com.mitadex.book.push.NotificationPushUtils_Factory;
import com.mitadex.book.push.PushAnalyticsReporter;
import com.mitadex.book.push.PushAnalyticsReporter_Factory;
import com.mitadex.book.repository.AppOpenManager_Factory;
import com.mitadex.book.repository.BillingRepository_Factory;
import com.mitadex.book.repository.BuildInPages_Factory;
import com.mitadex.book.repository.DownloadManager_Factory;
import com.mitadex.book.repository.PortalList_Factory;
import com.mitadex.book.repository.SettingsRepository_Factory;
import com.mitadex.book.repository.UnlockStorage_Factory;
import com.mitadex.book.repository.ValueEventReporter_Factory;
import com.mitadex.book.repository.WorkStorage_Factory;
import com.mitadex.book.service.ColorService_Factory;
import com.mitadex.book.service.MyFirebaseMessagingService;
import com.mitadex.book.service.MyFirebaseMessagingService_MembersInjector;
import com.mitadex.book.stat.AdjustHelper_Factory;
import com.mitadex.book.utils.AppRate_Factory;
import com.mitadex.book.utils.AppStatus_Factory;
import com.mitadex.book.utils.ColorStatsUtils_Factory;
import com.mitadex.book.utils.CustomRemoteConfig_Factory;
import com.mitadex.book.utils.DeviceConfig_Factory;
import com.mitadex.book.utils.GdprManager_Factory;
import com.mitadex.book.utils.PreferencesUtils_Factory;
import com.mitadex.book.utils.RemoteLogUtils_Factory;

import dao.WorkDao;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.mitadex.book.activity.MainActivity;
import com.mitadex.book.activity.SimpleSplashActivity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * The object graph of CustomApp_HiltComponents, written in the form Dagger generates: singletons are
 * the repo's factories wrapped in DoubleCheck, and each inject method sets the fields the class's
 * members-injector (or its @Inject fields) names.
 */
public final class DaggerCustomApp_HiltComponents_SingletonC {
  /**
   * The constructor is private, so builder() is the only way in; the class itself is never
   * instantiated.
   */
  private DaggerCustomApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new Builder on each call, so separate calls share no state.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until the setter runs, and build() refuses to proceed while it is null.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * checkNotNull rejects a null module at once, so the later build() check fails only when this
     * setter was never called.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Each call creates a fresh SingletonCImpl with its own DoubleCheck providers, so two graphs
     * built this way would hold separate singletons.
     */
    public CustomApp_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Collects the SavedStateHandleHolder needed for an activity-retained component; only the
   * singleton is passed on to the component it builds.
   */
  private static final class ActivityRetainedCBuilder implements CustomApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public CustomApp_HiltComponents.ActivityRetainedC build() {
      // Fails if savedStateHandleHolder() was never called, so callers must set the holder before
      // build() even though the component does not store it.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Builds an activity component tied to both the singleton and the retained component that
   * created this builder.
   */
  private static final class ActivityCBuilder implements CustomApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public CustomApp_HiltComponents.ActivityC build() {
      // The activity must be set before build(); only the two parent components go into
      // ActivityCImpl.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl);
    }
  }

  /**
   * Created by ActivityCImpl.fragmentComponentBuilder(), so each fragment component sees the same
   * activity component as its siblings.
   */
  private static final class FragmentCBuilder implements CustomApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public CustomApp_HiltComponents.FragmentC build() {
      // A fragment must be supplied first, or build() fails; the fragment itself is not kept by
      // the component.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }
  }

  /**
   * Has no link to the singleton, so the component it builds cannot provide anything; the view is
   * only checked for presence.
   */
  private static final class ViewWithFragmentCBuilder implements CustomApp_HiltComponents.ViewWithFragmentC.Builder {
    private View view;

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public CustomApp_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl();
    }
  }

  /**
   * Like the view-with-fragment builder: the view is required but not stored, and the result is an
   * empty ViewCImpl.
   */
  private static final class ViewCBuilder implements CustomApp_HiltComponents.ViewC.Builder {
    private View view;

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public CustomApp_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl();
    }
  }

  /**
   * Both savedStateHandle() and viewModelLifecycle() must be called before build(); only the
   * handle and the singleton reach ViewModelCImpl.
   */
  private static final class ViewModelCBuilder implements CustomApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public CustomApp_HiltComponents.ViewModelC build() {
      // These checks run in order, so a missing handle is reported before a missing lifecycle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, savedStateHandle);
    }
  }

  /**
   * Builds a service component; the service must be set but only the singleton is carried on.
   */
  private static final class ServiceCBuilder implements CustomApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public CustomApp_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl);
    }
  }

  /**
   * Declares no members, so it adds nothing to what a view inside a fragment can receive.
   */
  private static final class ViewWithFragmentCImpl extends CustomApp_HiltComponents.ViewWithFragmentC {
  }

  /**
   * Also empty, like the view-with-fragment component.
   */
  private static final class ViewCImpl extends CustomApp_HiltComponents.ViewC {
  }

  /**
   * Fills fragment and dialog fields from the singleton's providers; every object it hands out is
   * an app-wide singleton, not one per fragment.
   */
  private static final class FragmentCImpl extends CustomApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * The retained component is accepted to match the builder's call but is not kept in a field.
     */
    private FragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Delegates to the activity so that fragment-scoped view models use the same key set and a
     * ViewModelCBuilder bound to the same singleton.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Each call returns a new builder with no singleton reference, matching the empty
     * ViewWithFragmentCImpl.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder();
    }

    /**
     * AlbumsFragment receives only the field that BaseFragment declares.
     */
    @Override
    public void injectAlbumsFragment(AlbumsFragment fragment) {
      injectBaseFragment(fragment);
    }

    /**
     * The shared first step for every BaseFragment subtype: valueEventReporter gets the singleton
     * AdRevenueTracker. Subtype injectors call this before setting their own fields, so the base
     * field is always set first.
     */
    @Override
    public void injectBaseFragment(BaseFragment fragment) {
      fragment.valueEventReporter = singletonCImpl.adRevenueTrackerProvider.get();
    }

    /**
     * Sets the base field, then four page fields. LibraryFragment reuses this method, so a change
     * here also changes what LibraryFragment gets.
     */
    @Override
    public void injectBasePageFragment(BasePageFragment fragment) {
      SingletonCImpl s = singletonCImpl;
      injectBaseFragment(fragment);
      // dataRepository holds the ColorService singleton, the same instance given to DailyFragment,
      // MyWorksFragment and the search dialog.
      fragment.dataRepository = s.colorServiceProvider.get();
      fragment.workStorage = s.workStorageProvider.get();
      fragment.adManager = s.adManagerProvider.get();
      fragment.colorStatsUtils = s.statsTrackerProvider.get();
    }

    @Override
    public void injectCategoryHomeFragment(CategoryHomeFragment fragment) {
      injectBaseFragment(fragment);
    }

    /**
     * The largest fragment injection: after the base field it sets eight singletons. It never goes
     * through injectBasePageFragment, so any field added there does not reach this fragment.
     */
    @Override
    public void injectColoringFragment(ColoringEglFillerFragment fragment) {
      SingletonCImpl s = singletonCImpl;
      injectBaseFragment(fragment);
      fragment.remoteConfig = s.remoteConfigHolderProvider.get();
      // pageRepository is given the DownloadManager singleton, not the ColorService used as a data
      // repository elsewhere.
      fragment.pageRepository = s.downloadManagerProvider.get();
      fragment.settingsRepository = s.appSettingsRepositoryProvider.get();
      fragment.adManager = s.adManagerProvider.get();
      fragment.colorStatsUtils = s.statsTrackerProvider.get();
      fragment.vibratorUtils = s.vibratorHolderProvider.get();
      fragment.appRate = s.rateUsPolicyProvider.get();
      fragment.remoteLogUtils = s.remoteLoggerProvider.get();
    }

    /**
     * Sets the same four fields as injectBasePageFragment but writes them out inline, so the two
     * must be kept in step by hand.
     */
    @Override
    public void injectDailyFragment(DailyFragment fragment) {
      SingletonCImpl s = singletonCImpl;
      injectBaseFragment(fragment);
      fragment.dataRepository = s.colorServiceProvider.get();
      fragment.workStorage = s.workStorageProvider.get();
      fragment.adManager = s.adManagerProvider.get();
      fragment.colorStatsUtils = s.statsTrackerProvider.get();
    }

    /**
     * A dialog with no BaseFragment step; appContext comes from contextProvider, which yields the
     * application context.
     */
    @Override
    public void injectDebugHelperDialog(DebugDialogFragment dialog) {
      dialog.debugSettings = singletonCImpl.debugSettingsProvider.get();
      dialog.deviceConfig = singletonCImpl.deviceConfigProvider.get();
      dialog.appContext = singletonCImpl.contextProvider.get();
    }

    /**
     * Receives the application context, the remote logger and the settings repository, with no
     * base step.
     */
    @Override
    public void injectHintPatternDialog(HintPatternsDialogFragment dialog) {
      dialog.appContext = singletonCImpl.contextProvider.get();
      dialog.remoteLogUtils = singletonCImpl.remoteLoggerProvider.get();
      dialog.settingsRepository = singletonCImpl.appSettingsRepositoryProvider.get();
    }

    /**
     * Chains base fields through injectBasePageFragment, giving five fields in all.
     */
    @Override
    public void injectLibraryFragment(LibraryFragment fragment) {
      injectBasePageFragment(fragment);
    }

    /**
     * Like the page fragments but without workStorage: base field plus three.
     */
    @Override
    public void injectMyWorksFragment(MyWorksFragment fragment) {
      SingletonCImpl s = singletonCImpl;
      injectBaseFragment(fragment);
      fragment.dataRepository = s.colorServiceProvider.get();
      fragment.adManager = s.adManagerProvider.get();
      fragment.colorStatsUtils = s.statsTrackerProvider.get();
    }

    /**
     * NavFragment has nothing to inject, so this method does nothing.
     */
    @Override
    public void injectNavFragment(NavFragment fragment) {
    }

    /**
     * Gives the dialog the remote logger, the application context and the WorkStorage singleton.
     */
    @Override
    public void injectOperationDialog(OperationDialog dialog) {
      dialog.remoteLogUtils = singletonCImpl.remoteLoggerProvider.get();
      dialog.appContext = singletonCImpl.contextProvider.get();
      dialog.workStorage = singletonCImpl.workStorageProvider.get();
    }

    /**
     * The rate-us dialog only needs the PreferencesUtils singleton.
     */
    @Override
    public void injectRateUsFragment(RateUsDialog dialog) {
      dialog.preferencesUtils = singletonCImpl.preferencesUtilsProvider.get();
    }

    /**
     * The reward dialog gets the same AdManager instance that the fragments and MainActivity use.
     */
    @Override
    public void injectRewardLoadingDialog(RewardLoadingDialog dialog) {
      dialog.adManager = singletonCImpl.adManagerProvider.get();
    }

    /**
     * The search dialog shares the single ColorService instance.
     */
    @Override
    public void injectSearchDialog(SearchDialogFragment dialog) {
      dialog.colorService = singletonCImpl.colorServiceProvider.get();
    }

    /**
     * The settings dialog has no injected fields.
     */
    @Override
    public void injectSettingDialog(SettingDialog dialog) {
    }

    /**
     * SettingFragment needs only the BaseFragment field.
     */
    @Override
    public void injectSettingFragment(SettingFragment fragment) {
      injectBaseFragment(fragment);
    }
  }

  /**
   * Holds both parent components so it can build fragment components and hand view-model lookups
   * to a ViewModelCBuilder bound to the singleton.
   */
  private static final class ActivityCImpl extends CustomApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Each call makes a new factory from the static key set and a fresh ViewModelCBuilder, so no
     * view model component is shared between calls.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(),
          new ViewModelCBuilder(singletonCImpl));
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl);
    }

    /**
     * Returns the one static KEYS set, so the same set is shared by every activity and fragment.
     */
    @Override
    public Set<String> getViewModelKeys() {
      return ViewModelCImpl.KEYS;
    }

    /**
     * Passes this activity component along, so fragments created through it share its view-model
     * factory and parents.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, this);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder();
    }

    /**
     * Sets nine singletons on MainActivity. Field names follow the activity's declarations, so
     * gdprManager holds the ConsentManager and appStatus holds the NetworkMonitor.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      SingletonCImpl s = singletonCImpl;
      mainActivity.gdprManager = s.consentManagerProvider.get();
      mainActivity.appStatus = s.networkMonitorProvider.get();
      mainActivity.remoteConfig = s.remoteConfigHolderProvider.get();
      mainActivity.deviceConfig = s.deviceConfigProvider.get();
      mainActivity.adManager = s.adManagerProvider.get();
      mainActivity.valueEventReporter = s.adRevenueTrackerProvider.get();
      mainActivity.preferencesUtils = s.preferencesUtilsProvider.get();
      mainActivity.remoteLogUtils = s.remoteLoggerProvider.get();
      mainActivity.adjustHelper = s.adjustAttributionHandlerProvider.get();
    }

    @Override
    public void injectSimpleSplashActivity(SimpleSplashActivity simpleSplashActivity) {
      // DoubleCheck.lazy holds off on get() until the activity reads the Lazy, so DeviceConfig is
      // not built by injection alone. The other two fields are resolved right away.
      simpleSplashActivity.deviceConfig = DoubleCheck.lazy(singletonCImpl.deviceConfigProvider);
      simpleSplashActivity.appRate = singletonCImpl.rateUsPolicyProvider.get();
      simpleSplashActivity.appScope = singletonCImpl.appScopeProvider.get();
    }
  }

  /**
   * Maps view model class names to providers. The unchecked cast in put() is confined here and is
   * sound because a provider is only ever read from.
   */
  @SuppressWarnings("unchecked")
  private static final class ViewModelCImpl extends CustomApp_HiltComponents.ViewModelC {
    /**
     * Static and filled once per class load; its entries must match the keys put() writes, and
     * both use Class.getName().
     */
    static final Set<String> KEYS = new HashSet<>();

    /**
     * Per-instance map: each ViewModelCImpl builds its own set of provider lambdas, though every
     * lambda draws on the same singletons.
     */
    private final Map<String, Provider<ViewModel>> viewModels = new HashMap<>();

    static {
      // Eleven classes are listed here, and the constructor registers the same eleven. A view
      // model added to one list and not the other would be advertised without a provider, or
      // provided without being advertised.
      for (Class<?> type : new Class<?>[] {ActivityViewModel.class, AlbumDetailViewModel.class, AlbumsViewModel.class,
          CategoryHomeViewModel.class, ColoringEglFillerViewModel.class, DailyViewModel.class,
          FavoriteViewModel.class, NavViewModel.class, PageViewModel.class, SettingDialogViewModel.class,
          WorkViewModel.class}) {
        KEYS.add(type.getName());
      }
    }

    /**
     * None of these lambdas is wrapped in DoubleCheck, so each get() on a map entry creates a new
     * view model. For example, calling get() twice on the NavViewModel entry yields two
     * NavViewModels that share one AppSettingsRepository. The saved-state handle is accepted here
     * but none of the lambdas reads it.
     */
    private ViewModelCImpl(SingletonCImpl s, SavedStateHandle savedStateHandle) {
      put(ActivityViewModel.class, () -> new ActivityViewModel(s.colorServiceProvider.get(), s.workStorageProvider.get(),
          s.appSettingsRepositoryProvider.get(), s.billingRepositoryProvider.get(), s.adManagerProvider.get(),
          s.preferencesUtilsProvider.get()));
      put(AlbumDetailViewModel.class, () -> new AlbumDetailViewModel(s.colorServiceProvider.get(),
          s.workStorageProvider.get(), s.unlockStorageProvider.get(), s.billingRepositoryProvider.get(),
          s.downloadManagerProvider.get()));
      put(AlbumsViewModel.class, () -> new AlbumsViewModel(s.colorServiceProvider.get(), s.workStorageProvider.get()));
      put(CategoryHomeViewModel.class, () -> new CategoryHomeViewModel(s.colorServiceProvider.get(),
          s.workStorageProvider.get(), s.unlockStorageProvider.get(), s.billingRepositoryProvider.get(),
          s.downloadManagerProvider.get()));
      // Two entries go through their _Factory.newInstance instead of a constructor; this one also
      // needs the application context, seven arguments in all.
      put(ColoringEglFillerViewModel.class, () -> ColoringEglFillerViewModel_Factory.newInstance(s.contextProvider.get(),
          s.colorServiceProvider.get(), s.workStorageProvider.get(), s.appSettingsRepositoryProvider.get(),
          s.billingRepositoryProvider.get(), s.downloadManagerProvider.get(), s.preferencesUtilsProvider.get()));
      put(DailyViewModel.class, () -> new DailyViewModel(s.colorServiceProvider.get(), s.workStorageProvider.get(),
          s.downloadManagerProvider.get(), s.appSettingsRepositoryProvider.get()));
      put(FavoriteViewModel.class, () -> new FavoriteViewModel(s.colorServiceProvider.get(), s.workStorageProvider.get(),
          s.unlockStorageProvider.get(), s.billingRepositoryProvider.get(), s.downloadManagerProvider.get()));
      put(NavViewModel.class, () -> new NavViewModel(s.appSettingsRepositoryProvider.get()));
      put(PageViewModel.class, () -> new PageViewModel(s.colorServiceProvider.get(), s.workStorageProvider.get(),
          s.unlockStorageProvider.get(), s.billingRepositoryProvider.get(), s.downloadManagerProvider.get()));
      put(SettingDialogViewModel.class, () -> new SettingDialogViewModel(s.appSettingsRepositoryProvider.get(),
          s.billingRepositoryProvider.get()));
      put(WorkViewModel.class, () -> WorkViewModel_Factory.newInstance(s.colorServiceProvider.get(),
          s.downloadManagerProvider.get(), s.workStorageProvider.get()));
    }

    /**
     * The key is the full class name, for example "com.mitadex.book.viewmodel.NavViewModel". A
     * second put for the same class replaces the first provider.
     */
    private void put(Class<? extends ViewModel> type, Provider<? extends ViewModel> provider) {
      viewModels.put(type.getName(), (Provider<ViewModel>) provider);
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      return viewModels;
    }

    /**
     * No view model here uses assisted injection, so this map is always empty.
     */
    @Override
    public Map<String, Object> getHiltViewModelAssistedMap() {
      return Collections.emptyMap();
    }
  }

  /**
   * Lives across activity recreation; it holds the singleton and a lifecycle object, and builds
   * activity components from these.
   */
  private static final class ActivityRetainedCImpl extends CustomApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    /**
     * DoubleCheck keeps one ActivityRetainedLifecycle per retained component, so repeated
     * getActivityRetainedLifecycle() calls return the same object.
     */
    private final Provider<ActivityRetainedLifecycle> lifecycleProvider = DoubleCheck.provider(
        ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.create());

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Passes this retained component, so every activity component built from it shares the same
      // retained lifecycle.
      return new ActivityCBuilder(singletonCImpl, this);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return lifecycleProvider.get();
    }
  }

  /**
   * The only service injection goes through a members injector built from two singleton providers.
   */
  private static final class ServiceCImpl extends CustomApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private ServiceCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public void injectMyFirebaseMessagingService(MyFirebaseMessagingService service) {
      // Providers are handed over rather than instances; the injector resolves them when
      // injectMembers runs, and both are DoubleCheck singletons.
      MyFirebaseMessagingService_MembersInjector.create(singletonCImpl.notificationPushUtilsProvider,
          singletonCImpl.remoteLoggerProvider).injectMembers(service);
    }
  }

  /**
   * Owns every app-wide provider. Wrapping in DoubleCheck means one instance per graph, created on
   * the first get() from any thread.
   */
  private static final class SingletonCImpl extends CustomApp_HiltComponents.SingletonC {
    /**
     * Not wrapped in DoubleCheck; each get() asks the module, which returns the application
     * context given to the builder.
     */
    final Provider<Context> contextProvider;

    final Provider<Application> applicationProvider;

    /**
     * One scope for the app on the Default dispatcher. The SupervisorJob with no parent means a
     * failing child coroutine does not cancel the others or the scope. Being a field initializer,
     * it is set before the constructor body uses it.
     */
    final Provider<CoroutineScope> appScopeProvider = DoubleCheck.provider(
        () -> CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault().plus(SupervisorKt.SupervisorJob(null))));

    /**
     * The three preference providers each open one private SharedPreferences file, named "main",
     * "second" and "unlock".
     */
    final Provider<SharedPreferences> mainPreferencesProvider;

    final Provider<SharedPreferences> secondPreferencesProvider;

    final Provider<SharedPreferences> unlockPreferencesProvider;

    final Provider<NetworkMonitor> networkMonitorProvider;

    final Provider<PreferencesUtils> preferencesUtilsProvider;

    final Provider<DeviceConfig> deviceConfigProvider;

    final Provider<DeviceConfigHolder> deviceConfigHolderProvider;

    final Provider<RemoteConfigHolder> remoteConfigHolderProvider;

    final Provider<ApiClient> apiClientProvider;

    final Provider<RemoteLogger> remoteLoggerProvider;

    final Provider<AdjustAttributionHandler> adjustAttributionHandlerProvider;

    final Provider<AppDatabase> appDatabaseProvider;

    final Provider<WorkDao> workDaoProvider;

    final Provider<WorkStorage> workStorageProvider;

    final Provider<UnlockStorage> unlockStorageProvider;

    final Provider<BuildInPagesRepository> buildInPagesRepositoryProvider;

    final Provider<AppSettingsRepository> appSettingsRepositoryProvider;

    final Provider<PortalCategoryRepository> portalCategoryRepositoryProvider;

    final Provider<DownloadManager> downloadManagerProvider;

    final Provider<ColorService> colorServiceProvider;

    final Provider<RateUsPolicy> rateUsPolicyProvider;

    final Provider<StatsTracker> statsTrackerProvider;

    final Provider<DebugSettings> debugSettingsProvider;

    final Provider<VibratorHolder> vibratorHolderProvider;

    final Provider<ConsentManager> consentManagerProvider;

    final Provider<BillingRepository> billingRepositoryProvider;

    final Provider<AdRevenueTracker> adRevenueTrackerProvider;

    /**
     * Also set by a field initializer, so it is non-null before adManagerProvider is built in the
     * constructor.
     */
    final Provider<AdProvider> adProviderProvider = DoubleCheck.provider(AdProviderImpl::new);

    final Provider<AdManager> adManagerProvider;

    final Provider<AppOpenAdManager> appOpenAdManagerProvider;

    final Provider<PushAnalyticsReporter> pushAnalyticsReporterProvider;

    final Provider<NotificationPushUtils> notificationPushUtilsProvider;

    /**
     * Order matters here. A provider passed as an argument must already be assigned, or the
     * factory would receive null; for example, deviceConfigProvider must come before
     * remoteConfigHolderProvider. Lambdas that read a field, such as the preference ones, only
     * read it when they run, so they do not depend on this order.
     */
    @SuppressWarnings("unchecked")
    private SingletonCImpl(ApplicationContextModule applicationContextModule) {
      this.contextProvider = ApplicationContextModule_ProvideContextFactory.create(applicationContextModule);
      this.applicationProvider = ApplicationContextModule_ProvideApplicationFactory.create(applicationContextModule);
      // The lambda calls preferences() only on the first get(); DoubleCheck then keeps that
      // SharedPreferences for the rest of the graph's life.
      this.mainPreferencesProvider = DoubleCheck.provider(() -> preferences("main"));
      this.secondPreferencesProvider = DoubleCheck.provider(() -> preferences("second"));
      this.unlockPreferencesProvider = DoubleCheck.provider(() -> preferences("unlock"));
      this.debugSettingsProvider = DoubleCheck.provider(() -> new DebugSettings(contextProvider.get()));
      this.networkMonitorProvider = DoubleCheck.provider(AppStatus_Factory.create(contextProvider));
      this.preferencesUtilsProvider = DoubleCheck.provider(PreferencesUtils_Factory.create(contextProvider,
          mainPreferencesProvider, secondPreferencesProvider));
      this.deviceConfigProvider = DoubleCheck.provider(DeviceConfig_Factory.create(contextProvider,
          preferencesUtilsProvider, debugSettingsProvider));
      this.deviceConfigHolderProvider = DoubleCheck.provider(Config_Factory.create(deviceConfigProvider));
      this.remoteConfigHolderProvider = DoubleCheck.provider(CustomRemoteConfig_Factory.create(contextProvider,
          deviceConfigProvider, debugSettingsProvider));
      this.apiClientProvider = DoubleCheck.provider(ApiClient_Factory.create(deviceConfigHolderProvider));
      this.remoteLoggerProvider = DoubleCheck.provider(RemoteLogUtils_Factory.create(appScopeProvider,
          apiClientProvider, deviceConfigProvider));
      this.adjustAttributionHandlerProvider = DoubleCheck.provider(AdjustHelper_Factory.create(appScopeProvider,
          deviceConfigProvider, remoteLoggerProvider, mainPreferencesProvider));
      // The database is a DoubleCheck singleton created through the storage module's companion
      // factory with the context provider.
      this.appDatabaseProvider = DoubleCheck.provider(StorageModule_ProvideDatabaseFactory.Companion.create(contextProvider));
      // Not wrapped in DoubleCheck: each get() calls workDao() on the one cached database.
      this.workDaoProvider = () -> appDatabaseProvider.get().workDao();
      // WorkStorage takes the DAO provider, not a DAO, so the database is opened only when
      // WorkStorage is first built.
      this.workStorageProvider = DoubleCheck.provider(WorkStorage_Factory.create(contextProvider, appScopeProvider,
          workDaoProvider, preferencesUtilsProvider));
      this.unlockStorageProvider = DoubleCheck.provider(UnlockStorage_Factory.create(unlockPreferencesProvider));
      this.buildInPagesRepositoryProvider = DoubleCheck.provider(BuildInPages_Factory.create(contextProvider));
      this.appSettingsRepositoryProvider = DoubleCheck.provider(SettingsRepository_Factory.create(
          remoteConfigHolderProvider, deviceConfigProvider, preferencesUtilsProvider));
      this.portalCategoryRepositoryProvider = DoubleCheck.provider(PortalList_Factory.create(contextProvider,
          deviceConfigHolderProvider));
      this.downloadManagerProvider = DoubleCheck.provider(DownloadManager_Factory.create(appScopeProvider,
          contextProvider));
      // ColorService depends on twelve providers. Nothing is built on this line; the dependencies
      // are created when ColorService itself is first requested.
      this.colorServiceProvider = DoubleCheck.provider(ColorService_Factory.create(contextProvider, appScopeProvider,
          deviceConfigProvider, networkMonitorProvider, deviceConfigHolderProvider, appSettingsRepositoryProvider,
          workStorageProvider, unlockStorageProvider, buildInPagesRepositoryProvider,
          portalCategoryRepositoryProvider, remoteConfigHolderProvider, downloadManagerProvider));
      this.rateUsPolicyProvider = DoubleCheck.provider(AppRate_Factory.create(remoteConfigHolderProvider,
          preferencesUtilsProvider));
      this.statsTrackerProvider = DoubleCheck.provider(ColorStatsUtils_Factory.create(remoteLoggerProvider));
      this.vibratorHolderProvider = DoubleCheck.provider(VibratorUtils_Factory.create(contextProvider,
          appSettingsRepositoryProvider));
      this.consentManagerProvider = DoubleCheck.provider(GdprManager_Factory.create(contextProvider,
          deviceConfigProvider));
      this.billingRepositoryProvider = DoubleCheck.provider(BillingRepository_Factory.create(contextProvider,
          preferencesUtilsProvider, debugSettingsProvider, appScopeProvider));
      // The AdRevenueTracker depends on ColorService, so its first get() may also build
      // ColorService and everything below it.
      this.adRevenueTrackerProvider = DoubleCheck.provider(ValueEventReporter_Factory.create(contextProvider,
          appScopeProvider, colorServiceProvider, remoteConfigHolderProvider, deviceConfigProvider,
          preferencesUtilsProvider, remoteLoggerProvider));
      // AdManager takes eleven providers, among them AdRevenueTracker, StatsTracker and
      // BillingRepository, and so sits near the top of the dependency chain.
      this.adManagerProvider = DoubleCheck.provider(MyAdManager_Factory.create(contextProvider, appScopeProvider,
          adProviderProvider, deviceConfigProvider, consentManagerProvider, remoteConfigHolderProvider,
          adRevenueTrackerProvider, statsTrackerProvider, preferencesUtilsProvider, remoteLoggerProvider,
          billingRepositoryProvider));
      // Uses the Application provider instead of the Context provider, since that factory takes an
      // Application.
      this.appOpenAdManagerProvider = DoubleCheck.provider(AppOpenManager_Factory.create(applicationProvider,
          remoteConfigHolderProvider));
      this.pushAnalyticsReporterProvider = DoubleCheck.provider(PushAnalyticsReporter_Factory.create(appScopeProvider,
          remoteLoggerProvider));
      // NotificationPushUtils depends on PushAnalyticsReporter, so that reporter must be assigned
      // first, as it is on the line above.
      this.notificationPushUtilsProvider = DoubleCheck.provider(NotificationPushUtils_Factory.create(
          appScopeProvider, networkMonitorProvider, pushAnalyticsReporterProvider, contextProvider));
    }

    /**
     * Opens the named file in MODE_PRIVATE on the application context; each name is called from
     * exactly one DoubleCheck lambda, so each file is opened once per graph.
     */
    private SharedPreferences preferences(String name) {
      return contextProvider.get().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * An empty set means no flag is contributed, so Hilt falls back to its own default for the
     * fragment context fix.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.emptySet();
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(this);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(this);
    }

    /**
     * Gives direct access to the DeviceConfig singleton for callers that cannot take field
     * injection.
     */
    @Override
    public app.util2.DeviceConfig deviceConfig() {
      return deviceConfigProvider.get();
    }

    /**
     * Injects the application through its members injector with six singleton providers, including
     * the app coroutine scope.
     */
    @Override
    public void injectCustomApp(CustomApp customApp) {
      CustomApp_MembersInjector.create(appScopeProvider, networkMonitorProvider, deviceConfigProvider,
          remoteConfigHolderProvider, colorServiceProvider, adjustAttributionHandlerProvider)
          .injectMembers(customApp);
    }
  }
}
