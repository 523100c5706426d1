/*
 * Builds a RemoteConfigHolder from the application Context, a DeviceConfig and a DebugSettings.
 * get requests each value from its provider in that order and passes them to newInstance, which
 * constructs the holder, so each call returns a new holder.
 */
package com.mitadex.book.utils;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.util2.DebugSettings;
import app.util2.DeviceConfig;
import app.util2.RemoteConfigHolder;

/**
 * Supplies RemoteConfigHolder. DeviceConfig itself takes a DebugSettings, so the DebugSettings
 * type reaches this holder both directly and through DeviceConfig.
 */
public final class CustomRemoteConfig_Factory implements Factory {
  private final Provider<Context> appContextProvider;

  /**
   * Asked for a value eagerly on every get call, unlike the Lazy that RemoteLogUtils_Factory uses
   * for the same type.
   */
  private final Provider<DeviceConfig> deviceConfigProvider;

  private final Provider<DebugSettings> debugSettingsProvider;

  public CustomRemoteConfig_Factory(Provider<Context> appContextProvider,
      Provider<DeviceConfig> deviceConfigProvider,
      Provider<DebugSettings> debugSettingsProvider) {
    this.appContextProvider = appContextProvider;
    this.deviceConfigProvider = deviceConfigProvider;
    this.debugSettingsProvider = debugSettingsProvider;
  }

  @Override
  public RemoteConfigHolder get() {
    // If the DebugSettings provider throws, the context and DeviceConfig have already been
    // obtained but no holder is returned.
    return newInstance(appContextProvider.get(), deviceConfigProvider.get(), debugSettingsProvider.get());
  }

  public static CustomRemoteConfig_Factory create(Provider<Context> appContextProvider,
      Provider<DeviceConfig> deviceConfigProvider,
      Provider<DebugSettings> debugSettingsProvider) {
    return new CustomRemoteConfig_Factory(appContextProvider, deviceConfigProvider, debugSettingsProvider);
  }

  public static RemoteConfigHolder newInstance(Context appContext, DeviceConfig deviceConfig,
      DebugSettings debugSettings) {
    return new RemoteConfigHolder(appContext, deviceConfig, debugSettings);
  }
}
