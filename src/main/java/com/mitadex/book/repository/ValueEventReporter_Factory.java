/*
 * Builds AdRevenueTracker, a type whose name differs from this factory's, from seven dependencies:
 * a Context, a CoroutineScope, a ColorService, a RemoteConfigHolder, a DeviceConfig,
 * PreferencesUtils and a RemoteLogger. The constructor and create only store the seven providers.
 * get() resolves every one of them on each call and forwards the values to newInstance, which
 * invokes the constructor with them. The argument order is the same in the fields, create,
 * newInstance and the constructor call, so a change to one must be mirrored in the rest.
 */
package com.mitadex.book.repository;

import android.content.Context;

import app.repository.AdRevenueTracker;

import app.service.ColorService;

import app.util2.DeviceConfig;
import app.util2.PreferencesUtils;
import app.util2.RemoteConfigHolder;
import app.util2.RemoteLogger;

import javax.inject.Provider;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineScope;

public final class ValueEventReporter_Factory implements Factory<AdRevenueTracker> {
  private final Provider<Context> appContextProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  /**
   * Its ColorService value is the third constructor argument.
   */
  private final Provider<ColorService> colorServiceProvider;

  private final Provider<RemoteConfigHolder> remoteConfigProvider;

  private final Provider<DeviceConfig> deviceConfigProvider;

  private final Provider<PreferencesUtils> preferencesUtilsProvider;

  /**
   * Holds a RemoteLogger provider despite the field's name. It fills the constructor's last
   * argument.
   */
  private final Provider<RemoteLogger> remoteLogUtilsProvider;

  public ValueEventReporter_Factory(Provider<Context> appContextProvider,
      Provider<CoroutineScope> appScopeProvider, Provider<ColorService> colorServiceProvider,
      Provider<RemoteConfigHolder> remoteConfigProvider,
      Provider<DeviceConfig> deviceConfigProvider,
      Provider<PreferencesUtils> preferencesUtilsProvider,
      Provider<RemoteLogger> remoteLogUtilsProvider) {
    this.appContextProvider = appContextProvider;
    this.appScopeProvider = appScopeProvider;
    this.colorServiceProvider = colorServiceProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.deviceConfigProvider = deviceConfigProvider;
    this.preferencesUtilsProvider = preferencesUtilsProvider;
    this.remoteLogUtilsProvider = remoteLogUtilsProvider;
  }

  public static ValueEventReporter_Factory create(Provider<Context> appContextProvider,
      Provider<CoroutineScope> appScopeProvider, Provider<ColorService> colorServiceProvider,
      Provider<RemoteConfigHolder> remoteConfigProvider,
      Provider<DeviceConfig> deviceConfigProvider,
      Provider<PreferencesUtils> preferencesUtilsProvider,
      Provider<RemoteLogger> remoteLogUtilsProvider) {
    return new ValueEventReporter_Factory(appContextProvider, appScopeProvider, colorServiceProvider, remoteConfigProvider, deviceConfigProvider, preferencesUtilsProvider, remoteLogUtilsProvider);
  }

  public static AdRevenueTracker newInstance(Context appContext, CoroutineScope appScope,
      ColorService colorService, RemoteConfigHolder remoteConfig, DeviceConfig deviceConfig,
      PreferencesUtils preferencesUtils, RemoteLogger remoteLogger) {
    return new AdRevenueTracker(appContext, appScope, colorService, remoteConfig, deviceConfig, preferencesUtils, remoteLogger);
  }

  @Override
  public AdRevenueTracker get() {
    // Resolves the seven providers left to right, context first and logger last, and returns a new
    // tracker each time.
    return newInstance(appContextProvider.get(), appScopeProvider.get(), colorServiceProvider.get(), remoteConfigProvider.get(), deviceConfigProvider.get(), preferencesUtilsProvider.get(), remoteLogUtilsProvider.get());
  }
}
