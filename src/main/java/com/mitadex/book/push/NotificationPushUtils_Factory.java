/*
 * Builds NotificationPushUtils from four dependencies: a CoroutineScope, a NetworkMonitor, a
 * PushAnalyticsReporter and a Context. The constructor and create only store the four providers.
 * Nothing is resolved until get(), which reads each provider once and passes the values through
 * newInstance to the constructor in that fixed order.
 */
package com.mitadex.book.push;

import android.content.Context;

import app.util2.NetworkMonitor;

import javax.inject.Provider;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineScope;

public final class NotificationPushUtils_Factory implements Factory<NotificationPushUtils> {
  private final Provider<CoroutineScope> appScopeProvider;

  /**
   * The type is NetworkMonitor although the field and parameter are named for app status. Its
   * value fills the constructor's second argument.
   */
  private final Provider<NetworkMonitor> appStatusProvider;

  private final Provider<PushAnalyticsReporter> pushAnalyticsProvider;

  private final Provider<Context> appContextProvider;

  public NotificationPushUtils_Factory(Provider<CoroutineScope> appScopeProvider,
      Provider<NetworkMonitor> appStatusProvider,
      Provider<PushAnalyticsReporter> pushAnalyticsProvider,
      Provider<Context> appContextProvider) {
    this.appScopeProvider = appScopeProvider;
    this.appStatusProvider = appStatusProvider;
    this.pushAnalyticsProvider = pushAnalyticsProvider;
    this.appContextProvider = appContextProvider;
  }

  public static NotificationPushUtils_Factory create(Provider<CoroutineScope> appScopeProvider,
      Provider<NetworkMonitor> appStatusProvider,
      Provider<PushAnalyticsReporter> pushAnalyticsProvider,
      Provider<Context> appContextProvider) {
    return new NotificationPushUtils_Factory(appScopeProvider, appStatusProvider, pushAnalyticsProvider, appContextProvider);
  }

  public static NotificationPushUtils newInstance(CoroutineScope appScope, NetworkMonitor appStatus,
      PushAnalyticsReporter pushAnalytics, Context appContext) {
    return new NotificationPushUtils(appScope, appStatus, pushAnalytics, appContext);
  }

  @Override
  public NotificationPushUtils get() {
    // Providers are read left to right, so the scope provider is asked first. A new
    // NotificationPushUtils results from every call.
    return newInstance(appScopeProvider.get(), appStatusProvider.get(), pushAnalyticsProvider.get(), appContextProvider.get());
  }
}
