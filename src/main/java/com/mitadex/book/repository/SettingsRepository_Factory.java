/*
 * Builds AppSettingsRepository, a type whose name differs from this factory's, from remote
 * configuration, device configuration and preferences. The constructor or create stores the three
 * providers, and they are read only inside get(), once each per call. The order is remote config,
 * device config, preferences, and newInstance passes them to the constructor in that same order.
 */
package com.mitadex.book.repository;

import app.repository.AppSettingsRepository;

import app.util2.DeviceConfig;
import app.util2.PreferencesUtils;
import app.util2.RemoteConfigHolder;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SettingsRepository_Factory implements Factory<AppSettingsRepository> {
  private final Provider<RemoteConfigHolder> remoteConfigProvider;

  /**
   * Provides app.util2.DeviceConfig, a type distinct from the DeviceConfigHolder used by other
   * factories here.
   */
  private final Provider<DeviceConfig> deviceConfigProvider;

  private final Provider<PreferencesUtils> preferencesUtilsProvider;

  public SettingsRepository_Factory(Provider<RemoteConfigHolder> remoteConfigProvider,
      Provider<DeviceConfig> deviceConfigProvider,
      Provider<PreferencesUtils> preferencesUtilsProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
    this.deviceConfigProvider = deviceConfigProvider;
    this.preferencesUtilsProvider = preferencesUtilsProvider;
  }

  public static SettingsRepository_Factory create(Provider<RemoteConfigHolder> remoteConfigProvider,
      Provider<DeviceConfig> deviceConfigProvider,
      Provider<PreferencesUtils> preferencesUtilsProvider) {
    return new SettingsRepository_Factory(remoteConfigProvider, deviceConfigProvider, preferencesUtilsProvider);
  }

  public static AppSettingsRepository newInstance(RemoteConfigHolder remoteConfig,
      DeviceConfig deviceConfig, PreferencesUtils preferencesUtils) {
    return new AppSettingsRepository(remoteConfig, deviceConfig, preferencesUtils);
  }

  @Override
  public AppSettingsRepository get() {
    // Returns a new repository on each call.
    return newInstance(remoteConfigProvider.get(), deviceConfigProvider.get(), preferencesUtilsProvider.get());
  }
}
