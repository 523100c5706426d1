/*
 * Builds app.repository.AppOpenAdManager, a type whose name differs from this factory's, from the
 * Application and a RemoteConfigHolder. On each call, get() reads both providers and passes them,
 * application first, to newInstance, which calls the constructor directly.
 */
package com.mitadex.book.repository;

import android.app.Application;

import app.repository.AppOpenAdManager;

import app.util2.RemoteConfigHolder;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AppOpenManager_Factory implements Factory<AppOpenAdManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<RemoteConfigHolder> remoteConfigProvider;

  public AppOpenManager_Factory(Provider<Application> applicationProvider,
      Provider<RemoteConfigHolder> remoteConfigProvider) {
    this.applicationProvider = applicationProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  /**
   * Static twin of the constructor. It only stores the two providers and resolves neither of them.
   */
  public static AppOpenManager_Factory create(Provider<Application> applicationProvider,
      Provider<RemoteConfigHolder> remoteConfigProvider) {
    return new AppOpenManager_Factory(applicationProvider, remoteConfigProvider);
  }

  public static AppOpenAdManager newInstance(Application application,
      RemoteConfigHolder remoteConfig) {
    return new AppOpenAdManager(application, remoteConfig);
  }

  @Override
  public AppOpenAdManager get() {
    return newInstance(applicationProvider.get(), remoteConfigProvider.get());
  }
}
