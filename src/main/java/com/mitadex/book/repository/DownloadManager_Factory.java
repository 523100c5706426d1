/*
 * Produces the download manager on demand: get() asks the scope provider first and the context
 * provider second, then passes both in that order to newInstance. Building the factory through its
 * constructor or create touches neither provider, so their lookups happen only when get() runs.
 */
package com.mitadex.book.repository;

import android.content.Context;

import app.repository.DownloadManager;

import javax.inject.Provider;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineScope;

/**
 * Builds app.repository.DownloadManager, not Android's system class of the same simple name. It
 * takes a CoroutineScope and a Context.
 */
public final class DownloadManager_Factory implements Factory<DownloadManager> {
  private final Provider<CoroutineScope> appScopeProvider;

  private final Provider<Context> appContextProvider;

  public DownloadManager_Factory(Provider<CoroutineScope> appScopeProvider,
      Provider<Context> appContextProvider) {
    this.appScopeProvider = appScopeProvider;
    this.appContextProvider = appContextProvider;
  }

  public static DownloadManager_Factory create(Provider<CoroutineScope> appScopeProvider,
      Provider<Context> appContextProvider) {
    return new DownloadManager_Factory(appScopeProvider, appContextProvider);
  }

  /**
   * Bypasses the providers. The scope comes before the context.
   */
  public static DownloadManager newInstance(CoroutineScope appScope, Context appContext) {
    return new DownloadManager(appScope, appContext);
  }

  @Override
  public DownloadManager get() {
    return newInstance(appScopeProvider.get(), appContextProvider.get());
  }
}
