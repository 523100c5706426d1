package com.mitadex.book.utils;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.util2.DebugSettings;
import app.util2.DeviceConfig;
import app.util2.PreferencesUtils;

/**
 * Supplies DeviceConfig, which most factories in this package depend on. Unless it is scoped
 * elsewhere, each consumer gets its own copy built from the same preferences and debug settings.
 */
public final class DeviceConfig_Factory implements Factory {
  private final Provider<Context> appContextProvider;

  private final Provider<PreferencesUtils> preferencesUtilsProvider;

  private final Provider<DebugSettings> debugSettingsProvider;

  public DeviceConfig_Factory(Provider<Context> appContextProvider,
      Provider<PreferencesUtils> preferencesUtilsProvider,
      Provider<DebugSettings> debugSettingsProvider) {
    this.appContextProvider = appContextProvider;
    this.preferencesUtilsProvider = preferencesUtilsProvider;
    this.debugSettingsProvider = debugSettingsProvider;
  }

  @Override
  public DeviceConfig get() {
    return newInstance(appContextProvider.get(), preferencesUtilsProvider.get(), debugSettingsProvider.get());
  }

  public static DeviceConfig_Factory create(Provider<Context> appContextProvider,
      Provider<PreferencesUtils> preferencesUtilsProvider,
      Provider<DebugSettings> debugSettingsProvider) {
    return new DeviceConfig_Factory(appContextProvider, preferencesUtilsProvider, debugSettingsProvider);
  }

  /**
   * PreferencesUtils and DebugSettings must exist before this runs. Neither can depend on
   * DeviceConfig directly without a lazy or provider indirection.
   */
  public static DeviceConfig newInstance(Context appContext, PreferencesUtils preferencesUtils,
      DebugSettings debugSettings) {
    return new DeviceConfig(appContext, preferencesUtils, debugSettings);
  }
}
