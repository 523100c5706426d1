/*
 * Builds a RemoteLogger from a coroutine scope, an ApiClient and a DeviceConfig handed over as a
 * Lazy. get requests the scope and the client at once. The DeviceConfig provider is only asked
 * when the logger first calls get on its Lazy.
 */
package com.mitadex.book.utils;

import javax.inject.Provider;

import com.mitadex.book.http.ApiClient;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import dagger.Lazy;

import app.util2.DeviceConfig;
import app.util2.RemoteLogger;

import kotlinx.coroutines.CoroutineScope;

public final class RemoteLogUtils_Factory implements Factory {
  private final Provider<CoroutineScope> appScopeProvider;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<DeviceConfig> deviceConfigProvider;

  public RemoteLogUtils_Factory(Provider<CoroutineScope> appScopeProvider,
      Provider<ApiClient> apiClientProvider, Provider<DeviceConfig> deviceConfigProvider) {
    this.appScopeProvider = appScopeProvider;
    this.apiClientProvider = apiClientProvider;
    this.deviceConfigProvider = deviceConfigProvider;
  }

  /**
   * DoubleCheck.lazy keeps the first DeviceConfig it obtains, so repeated Lazy.get calls on one
   * logger return the same object. Each call of this method wraps the provider anew, so two
   * loggers do not share that cache.
   */
  @Override
  public RemoteLogger get() {
    // the device config is handed over lazily
    return newInstance(appScopeProvider.get(), apiClientProvider.get(), DoubleCheck.lazy(deviceConfigProvider));
  }

  public static RemoteLogUtils_Factory create(Provider<CoroutineScope> appScopeProvider,
      Provider<ApiClient> apiClientProvider, Provider<DeviceConfig> deviceConfigProvider) {
    return new RemoteLogUtils_Factory(appScopeProvider, apiClientProvider, deviceConfigProvider);
  }

  /**
   * Accepts any Lazy, so a caller can pass an already built DeviceConfig without going through a
   * provider.
   */
  public static RemoteLogger newInstance(CoroutineScope appScope, ApiClient apiClient,
      Lazy<DeviceConfig> deviceConfig) {
    return new RemoteLogger(appScope, apiClient, deviceConfig);
  }
}
