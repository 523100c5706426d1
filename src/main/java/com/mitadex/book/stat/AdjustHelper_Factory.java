/*
 * Builds an AdjustAttributionHandler from a coroutine scope, a DeviceConfig, a RemoteLogger and
 * SharedPreferences. get asks each of the four providers once and passes the values to
 * newInstance, which calls the handler's constructor, so each get call returns a new handler.
 */
package com.mitadex.book.stat;

import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.adjust.AdjustAttributionHandler;

import app.util2.DeviceConfig;
import app.util2.RemoteLogger;

import kotlinx.coroutines.CoroutineScope;

public final class AdjustHelper_Factory implements Factory {
  private final Provider<CoroutineScope> appScopeProvider;

  private final Provider<DeviceConfig> deviceConfigProvider;

  private final Provider<RemoteLogger> remoteLogUtilsProvider;

  /**
   * The value from this provider is the pref argument of the handler.
   */
  private final Provider<SharedPreferences> mainPreferencesProvider;

  public AdjustHelper_Factory(Provider<CoroutineScope> appScopeProvider,
      Provider<DeviceConfig> deviceConfigProvider, Provider<RemoteLogger> remoteLogUtilsProvider,
      Provider<SharedPreferences> mainPreferencesProvider) {
    this.appScopeProvider = appScopeProvider;
    this.deviceConfigProvider = deviceConfigProvider;
    this.remoteLogUtilsProvider = remoteLogUtilsProvider;
    this.mainPreferencesProvider = mainPreferencesProvider;
  }

  @Override
  public AdjustAttributionHandler get() {
    // Providers are asked in this order: scope, device config, logger, preferences. This matches
    // the constructor's parameter order. If one throws, no handler is built.
    return newInstance(appScopeProvider.get(), deviceConfigProvider.get(), remoteLogUtilsProvider.get(), mainPreferencesProvider.get());
  }

  public static AdjustHelper_Factory create(Provider<CoroutineScope> appScopeProvider,
      Provider<DeviceConfig> deviceConfigProvider, Provider<RemoteLogger> remoteLogUtilsProvider,
      Provider<SharedPreferences> mainPreferencesProvider) {
    return new AdjustHelper_Factory(appScopeProvider, deviceConfigProvider, remoteLogUtilsProvider, mainPreferencesProvider);
  }

  /**
   * Can be used without the factory when the four values are already at hand.
   */
  public static AdjustAttributionHandler newInstance(CoroutineScope appScope,
      DeviceConfig deviceConfig, RemoteLogger remoteLogUtils, SharedPreferences pref) {
    return new AdjustAttributionHandler(appScope, deviceConfig, remoteLogUtils, pref);
  }
}
