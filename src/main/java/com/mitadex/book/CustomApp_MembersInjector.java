/*
 * Fills CustomApp's injected fields from six providers held since construction. injectMembers
 * resolves the coroutine scope and network monitor at once, and wraps the other four providers in
 * DoubleCheck.lazy so each of those objects is built only on its first get() and reused after
 * that. The static inject methods write each field directly, so CustomApp must keep those fields
 * reachable from this package.
 */
package com.mitadex.book;

import app.service.ColorService;

import app.util2.DeviceConfig;
import app.util2.NetworkMonitor;
import app.util2.RemoteConfigHolder;

import app.adjust.AdjustAttributionHandler;

import dagger.internal.DoubleCheck;

import dagger.Lazy;
import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CustomApp_MembersInjector implements MembersInjector<CustomApp> {
  private final Provider<CoroutineScope> appScopeProvider;

  private final Provider<NetworkMonitor> appStatusProvider;

  private final Provider<DeviceConfig> deviceConfigProvider;

  private final Provider<RemoteConfigHolder> remoteConfigProvider;

  private final Provider<ColorService> colorServiceProvider;

  private final Provider<AdjustAttributionHandler> adjustHelperProvider;

  public CustomApp_MembersInjector(Provider<CoroutineScope> appScopeProvider,
      Provider<NetworkMonitor> appStatusProvider, Provider<DeviceConfig> deviceConfigProvider,
      Provider<RemoteConfigHolder> remoteConfigProvider,
      Provider<ColorService> colorServiceProvider,
      Provider<AdjustAttributionHandler> adjustHelperProvider) {
    this.appScopeProvider = appScopeProvider;
    this.appStatusProvider = appStatusProvider;
    this.deviceConfigProvider = deviceConfigProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.colorServiceProvider = colorServiceProvider;
    this.adjustHelperProvider = adjustHelperProvider;
  }

  /**
   * Returns the injector typed as MembersInjector, the form Dagger's component code passes around.
   */
  public static MembersInjector<CustomApp> create(Provider<CoroutineScope> appScopeProvider,
      Provider<NetworkMonitor> appStatusProvider, Provider<DeviceConfig> deviceConfigProvider,
      Provider<RemoteConfigHolder> remoteConfigProvider,
      Provider<ColorService> colorServiceProvider,
      Provider<AdjustAttributionHandler> adjustHelperProvider) {
    return new CustomApp_MembersInjector(appScopeProvider, appStatusProvider, deviceConfigProvider, remoteConfigProvider, colorServiceProvider, adjustHelperProvider);
  }

  /**
   * Only appScope and appStatus are created during this call, so their construction cost lands
   * inside onCreate; the four Lazy wrappers create nothing until first used.
   */
  @Override
  public void injectMembers(CustomApp instance) {
    injectAppScope(instance, appScopeProvider.get());
    injectAppStatus(instance, appStatusProvider.get());
    // DoubleCheck.lazy yields a Lazy whose first get() calls the provider under a lock and caches
    // the result, so every later get() returns the same DeviceConfig even if the provider itself
    // is unscoped.
    injectDeviceConfig(instance, DoubleCheck.lazy(deviceConfigProvider));
    injectRemoteConfig(instance, DoubleCheck.lazy(remoteConfigProvider));
    injectColorService(instance, DoubleCheck.lazy(colorServiceProvider));
    injectAdjustHelper(instance, DoubleCheck.lazy(adjustHelperProvider));
  }

  /**
   * Each static setter only overwrites its field, so calling one twice keeps the last value; they
   * are public so injection can be done without an injector instance.
   */
  public static void injectAppScope(CustomApp instance, CoroutineScope appScope) {
    instance.appScope = appScope;
  }

  public static void injectAppStatus(CustomApp instance, NetworkMonitor appStatus) {
    instance.appStatus = appStatus;
  }

  public static void injectDeviceConfig(CustomApp instance, Lazy<DeviceConfig> deviceConfig) {
    instance.deviceConfig = deviceConfig;
  }

  public static void injectRemoteConfig(CustomApp instance, Lazy<RemoteConfigHolder> remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectColorService(CustomApp instance, Lazy<ColorService> colorService) {
    instance.colorService = colorService;
  }

  public static void injectAdjustHelper(CustomApp instance,
      Lazy<AdjustAttributionHandler> adjustHelper) {
    instance.adjustHelper = adjustHelper;
  }
}
