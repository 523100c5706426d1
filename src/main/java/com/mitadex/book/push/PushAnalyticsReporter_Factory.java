/*
 * Builds PushAnalyticsReporter from a CoroutineScope and a RemoteLogger, and defers both lookups
 * until get() is called. The static newInstance takes values that are already resolved and skips
 * the providers. get() resolves the providers and delegates to newInstance.
 */
package com.mitadex.book.push;

import app.util2.RemoteLogger;

import javax.inject.Provider;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineScope;

public final class PushAnalyticsReporter_Factory implements Factory<PushAnalyticsReporter> {
  private final Provider<CoroutineScope> appScopeProvider;

  /**
   * Holds a RemoteLogger provider despite the field's name. Its value becomes the constructor's
   * second argument.
   */
  private final Provider<RemoteLogger> remoteLogUtilsProvider;

  public PushAnalyticsReporter_Factory(Provider<CoroutineScope> appScopeProvider,
      Provider<RemoteLogger> remoteLogUtilsProvider) {
    this.appScopeProvider = appScopeProvider;
    this.remoteLogUtilsProvider = remoteLogUtilsProvider;
  }

  public static PushAnalyticsReporter_Factory create(Provider<CoroutineScope> appScopeProvider,
      Provider<RemoteLogger> remoteLogUtilsProvider) {
    return new PushAnalyticsReporter_Factory(appScopeProvider, remoteLogUtilsProvider);
  }

  public static PushAnalyticsReporter newInstance(CoroutineScope appScope, RemoteLogger remoteLogger) {
    return new PushAnalyticsReporter(appScope, remoteLogger);
  }

  @Override
  public PushAnalyticsReporter get() {
    return newInstance(appScopeProvider.get(), remoteLogUtilsProvider.get());
  }
}
