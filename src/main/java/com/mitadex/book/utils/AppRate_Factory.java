/*
 * Supplies a RateUsPolicy built from the remote config holder and PreferencesUtils. get takes one
 * value from each provider and calls newInstance, so each call makes a new policy object.
 */
package com.mitadex.book.utils;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.util2.RateUsPolicy;
import app.util2.PreferencesUtils;
import app.util2.RemoteConfigHolder;

public final class AppRate_Factory implements Factory {
  private final Provider<RemoteConfigHolder> remoteConfigProvider;

  private final Provider<PreferencesUtils> preferencesUtilsProvider;

  public AppRate_Factory(Provider<RemoteConfigHolder> remoteConfigProvider,
      Provider<PreferencesUtils> preferencesUtilsProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
    this.preferencesUtilsProvider = preferencesUtilsProvider;
  }

  @Override
  public RateUsPolicy get() {
    // Remote config is requested before preferences. If either provider fails, no policy is built.
    return newInstance(remoteConfigProvider.get(), preferencesUtilsProvider.get());
  }

  public static AppRate_Factory create(Provider<RemoteConfigHolder> remoteConfigProvider,
      Provider<PreferencesUtils> preferencesUtilsProvider) {
    return new AppRate_Factory(remoteConfigProvider, preferencesUtilsProvider);
  }

  public static RateUsPolicy newInstance(RemoteConfigHolder remoteConfig,
      PreferencesUtils preferencesUtils) {
    return new RateUsPolicy(remoteConfig, preferencesUtils);
  }
}
