/*
 * Declares the abstract component types and their builders for Hilt's scope tree: SingletonC is
 * the root, ActivityRetainedC and ServiceC sit under it, ActivityC under ActivityRetainedC,
 * FragmentC, ViewC and ViewModelC under ActivityC, and ViewWithFragmentC under FragmentC. Each
 * parent reaches its children through the builder entry point interfaces it implements, and each
 * Builder must receive its required object, such as the activity, fragment, view or service,
 * before build() is called. The *CBuilderModule interfaces bind each concrete Builder to Hilt's
 * generic builder type. The root's concrete class, DaggerCustomApp_HiltComponents_SingletonC, is
 * built in Hilt_CustomApp.
 */
package com.mitadex.book;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import com.mitadex.book.activity.MainActivity;
import com.mitadex.book.activity.SimpleSplashActivity;
import com.mitadex.book.service.MyFirebaseMessagingService;
import com.mitadex.book.utils.GlideDependencyEntryPoint;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import java.util.Map;
import java.util.Set;

import javax.inject.Singleton;

import com.mitadex.book.activity.MainActivityInjector;
import com.mitadex.book.activity.SimpleSplashActivityInjector;

import app.ui.OperationDialogInjector;
import com.mitadex.book.fragment.ColoringEglFillerFragment;
import app.ui.DebugDialogFragment;
import app.ui.HintPatternsDialogFragment;
import app.ui.RateUsDialog;
import app.ui.DebugHelperDialogInjector;
import app.ui.HintPatternDialogInjector;
import app.ui.RateUsFragmentInjector;
import com.mitadex.book.fragment.RewardLoadingDialog;
import com.mitadex.book.fragment.LibraryFragment;
import app.ui.RewardLoadingDialogInjector;
import app.ui.AlbumsFragmentInjector;
import app.ui.SearchDialogFragment;
import app.ui.LibraryFragmentInjector;
import app.ui.SearchDialogInjector;
import com.mitadex.book.fragment.BaseFragment;
import app.ui.BaseFragmentInjector;
import com.mitadex.book.fragment.BasePageFragment;
import com.mitadex.book.fragment.MyWorksFragment;
import app.ui.BasePageFragmentInjector;
import app.ui.MyWorksFragmentInjector;
import com.mitadex.book.fragment.SettingDialog;
import app.ui.SettingDialogInjector;
import app.ui.ColoringFragmentInjector;
import com.mitadex.book.fragment.CategoryHomeFragment;
import app.ui.CategoryHomeFragmentInjector;
import app.ui.NavFragment;
import com.mitadex.book.fragment.DailyFragment;
import app.ui.NavFragmentInjector;
import com.mitadex.book.fragment.SettingFragment;
import com.mitadex.book.fragment.OperationDialog;
import app.ui.SettingFragmentInjector;
import app.ui.DailyFragmentInjector;
import com.mitadex.book.fragment.AlbumsFragment;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

import dagger.hilt.internal.GeneratedComponent;

import app.service.ServiceInjector;

import app.util2.DeviceConfig;

import dagger.hilt.android.ViewModelLifecycle;

/**
 * A collection of component classes used to install the top level components for Hilt.
 */
public final class CustomApp_HiltComponents {
  /**
   * Only a namespace for the nested types; the private constructor stops anyone creating an
   * instance.
   */
  private CustomApp_HiltComponents() {
  }

  /**
   * Binds the concrete ViewWithFragmentC.Builder to Hilt's generic
   * ViewWithFragmentComponentBuilder, so code asking for the generic type gets this builder; the
   * modules below do the same for each other component.
   */
  public interface ViewWithFragmentCBuilderModule {
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  public interface FragmentCBuilderModule {
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  public interface ViewCBuilderModule {
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  public interface ViewModelCBuilderModule {
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  public interface ActivityCBuilderModule {
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  public interface ActivityRetainedCBuilderModule {
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  public interface ServiceCBuilderModule {
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Component for a view created inside a fragment; FragmentC hands out its builder through
   * ViewWithFragmentComponentBuilderEntryPoint.
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    public interface Builder extends ViewWithFragmentComponentBuilder {
      @Override
      ViewWithFragmentComponent build();

      /**
       * The view must be passed in before build(); the method returns the builder so the two calls
       * chain.
       */
      @Override
      ViewWithFragmentComponentBuilder view(View view);
    }
  }

  /**
   * Gathers every fragment and dialog injector interface on one component, so a fragment of any
   * listed class is injected from the same FragmentC; the entry points let Hilt fetch the default
   * ViewModel factory and the ViewWithFragment builder from it.
   */
  public abstract static class FragmentC implements AlbumsFragmentInjector,
      DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager
      .ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent,
      BaseFragmentInjector,
      BasePageFragmentInjector,
      CategoryHomeFragmentInjector,
      ColoringFragmentInjector,
      DailyFragmentInjector,
      DebugHelperDialogInjector,
      HintPatternDialogInjector,
      LibraryFragmentInjector,
      MyWorksFragmentInjector,
      NavFragmentInjector,
      OperationDialogInjector,
      RateUsFragmentInjector,
      RewardLoadingDialogInjector,
      SearchDialogInjector,
      SettingDialogInjector,
      SettingFragmentInjector,
      FragmentComponent {
    /**
     * Satisfies DefaultViewModelFactories.FragmentEntryPoint, which reads this to build the
     * fragment's default ViewModel factory.
     */
    @Override
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    /**
     * Each inject method fills the injected members of one fragment or dialog class; a new
     * injectable fragment needs its injector interface in the implements list and a matching
     * abstract method here.
     */
    @Override
    public abstract void injectAlbumsFragment(AlbumsFragment albumsFragment);

    @Override
    public abstract void injectBaseFragment(BaseFragment baseFragment);

    @Override
    public abstract void injectBasePageFragment(BasePageFragment basePageFragment);

    @Override
    public abstract void injectCategoryHomeFragment(CategoryHomeFragment categoryHomeFragment);

    /**
     * The method name comes from ColoringFragmentInjector while the parameter is
     * ColoringEglFillerFragment; the same split holds for the debug, hint and rate-us methods
     * below.
     */
    @Override
    public abstract void injectColoringFragment(ColoringEglFillerFragment coloringFragment);

    @Override
    public abstract void injectDailyFragment(DailyFragment dailyFragment);

    @Override
    public abstract void injectDebugHelperDialog(DebugDialogFragment debugHelperDialog);

    @Override
    public abstract void injectHintPatternDialog(HintPatternsDialogFragment hintPatternDialog);

    @Override
    public abstract void injectLibraryFragment(LibraryFragment libraryFragment);

    @Override
    public abstract void injectMyWorksFragment(MyWorksFragment myWorksFragment);

    @Override
    public abstract void injectNavFragment(NavFragment navFragment);

    @Override
    public abstract void injectOperationDialog(OperationDialog operationDialog);

    @Override
    public abstract void injectRateUsFragment(RateUsDialog rateUsFragment);

    @Override
    public abstract void injectRewardLoadingDialog(RewardLoadingDialog rewardLoadingDialog);

    @Override
    public abstract void injectSearchDialog(SearchDialogFragment searchDialog);

    @Override
    public abstract void injectSettingDialog(SettingDialog settingDialog);

    @Override
    public abstract void injectSettingFragment(SettingFragment settingFragment);

    /**
     * fragment(Fragment) must be called before build(), since the component is tied to that one
     * fragment.
     */
    public interface Builder extends FragmentComponentBuilder {
      @Override
      FragmentComponent build();

      @Override
      FragmentComponentBuilder fragment(Fragment fragment);
    }
  }

  /**
   * Component for a plain view under an activity; ActivityC exposes its builder through
   * ViewComponentBuilderEntryPoint.
   */
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    public interface Builder extends ViewComponentBuilder {
      @Override
      ViewComponent build();

      @Override
      ViewComponentBuilder view(View view);
    }
  }

  /**
   * Component created per ViewModel; its two maps are what HiltViewModelFactory reads through
   * ViewModelFactoriesEntryPoint to find how to make a requested view model.
   */
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory
      .ViewModelFactoriesEntryPoint, GeneratedComponent {
    /**
     * Both maps are raw Map types, so no key or value type is checked here; callers cast the
     * entries they look up.
     */
    @Override
    public abstract Map getHiltViewModelAssistedMap();

    @Override
    public abstract Map getHiltViewModelMap();

    /**
     * Both savedStateHandle and viewModelLifecycle must be supplied before build(), since bindings
     * in this scope can depend on them.
     */
    public interface Builder extends ViewModelComponentBuilder {
      @Override
      ViewModelComponent build();

      @Override
      ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle);

      @Override
      ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle);
    }
  }

  /**
   * Activity component that injects MainActivity and SimpleSplashActivity, and through its entry
   * points hands out fragment, view and ViewModel component builders.
   */
  public abstract static class ActivityC implements MainActivityInjector, DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, ActivityComponent,
      GeneratedComponent, SimpleSplashActivityInjector {
    /**
     * Read through DefaultViewModelFactories.ActivityEntryPoint to build the activity's default
     * ViewModel factory.
     */
    @Override
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    public abstract ViewModelComponentBuilder getViewModelComponentBuilder();

    public abstract Set<String> getViewModelKeys();

    @Override
    public abstract void injectMainActivity(MainActivity mainActivity);

    @Override
    public abstract void injectSimpleSplashActivity(SimpleSplashActivity simpleSplashActivity);

    /**
     * activity(Activity) must come before build(); the component is tied to that activity.
     */
    public interface Builder extends ActivityComponentBuilder {
      @Override
      ActivityComponentBuilder activity(Activity activity);

      @Override
      ActivityComponent build();
    }
  }

  /**
   * Component held for an activity across configuration changes; it hands out ActivityC builders
   * and exposes the retained lifecycle through its entry points.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    public interface Builder extends ActivityRetainedComponentBuilder {
      @Override
      ActivityRetainedComponent build();

      /**
       * The SavedStateHandleHolder must be set before build() so saved state is available in this
       * scope.
       */
      @Override
      ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder);
    }
  }

  /**
   * Service component; only MyFirebaseMessagingService is injected from it, and its builder needs
   * the service before build().
   */
  public abstract static class ServiceC implements ServiceInjector, ServiceComponent, GeneratedComponent {
    @Override
    public abstract void injectMyFirebaseMessagingService(MyFirebaseMessagingService service);

    public interface Builder extends ServiceComponentBuilder {
      @Override
      ServiceComponent build();

      @Override
      ServiceComponentBuilder service(Service service);
    }
  }

  /**
   * Root component in singleton scope: it injects CustomApp, gives ActivityRetainedC and ServiceC
   * builders to Hilt's managers, and serves entry points used outside normal injection.
   */
  @Singleton
  public abstract static class SingletonC implements CustomAppInjector, GlideDependencyEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Of the listed interfaces this override can only come from GlideDependencyEntryPoint, letting
     * code outside injection fetch the DeviceConfig from the root component.
     */
    @Override
    public abstract DeviceConfig deviceConfig();

    /**
     * Hilt reads this set through FragmentGetContextFixEntryPoint to decide whether its fragment
     * getContext fix is switched off; the raw Set type leaves element types unchecked.
     */
    @Override
    public abstract Set getDisableFragmentGetContextFix();

    /**
     * Called from Hilt_CustomApp.onCreate, guarded there so it runs once per application instance.
     */
    @Override
    public abstract void injectCustomApp(CustomApp customApp);
  }
}
