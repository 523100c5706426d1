/*
 * Builds a ConsentManager from the application Context and a DeviceConfig. get asks both providers
 * once and constructs a new manager through newInstance on each call.
 */
package com.mitadex.book.utils;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.util2.ConsentManager;
import app.util2.DeviceConfig;

public final class GdprManager_Factory implements Factory {
  private final Provider<Context> appContextProvider;

  private final Provider<DeviceConfig> deviceConfigProvider;

  public GdprManager_Factory(Provider<Context> appContextProvider,
      Provider<DeviceConfig> deviceConfigProvider) {
    this.appContextProvider = appContextProvider;
    this.deviceConfigProvider = deviceConfigProvider;
  }

  @Override
  public ConsentManager get() {
    // The DeviceConfig is obtained eagerly, so creating a ConsentManager always asks the
    // DeviceConfig provider first.
    return newInstance(appContextProvider.get(), deviceConfigProvider.get());
  }

  public static GdprManager_Factory create(Provider<Context> appContextProvider,
      Provider<DeviceConfig> deviceConfigProvider) {
    return new GdprManager_Factory(appContextProvider, deviceConfigProvider);
  }

  public static ConsentManager newInstance(Context appContext, DeviceConfig deviceConfig) {
    return new ConsentManager(appContext, deviceConfig);
  }
}
