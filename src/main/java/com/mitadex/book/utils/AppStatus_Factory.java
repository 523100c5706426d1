/*
 * Builds a NetworkMonitor from the application Context alone. Each get call asks the context
 * provider once and constructs a new monitor through newInstance.
 */
package com.mitadex.book.utils;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.util2.NetworkMonitor;

public final class AppStatus_Factory implements Factory {
  private final Provider<Context> appContextProvider;

  public AppStatus_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public NetworkMonitor get() {
    return newInstance(appContextProvider.get());
  }

  public static AppStatus_Factory create(Provider<Context> appContextProvider) {
    return new AppStatus_Factory(appContextProvider);
  }

  public static NetworkMonitor newInstance(Context appContext) {
    return new NetworkMonitor(appContext);
  }
}
