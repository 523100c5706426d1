/*
 * Supplies ApiClient objects to the dependency graph: get() pulls a DeviceConfigHolder from the
 * stored provider and hands it to newInstance, which calls the ApiClient constructor.
 */
package com.mitadex.book.http;

import javax.inject.Provider;

import com.mitadex.book.DeviceConfigHolder;

import dagger.internal.Factory;

public final class ApiClient_Factory implements Factory<ApiClient> {
  private final Provider<DeviceConfigHolder> configProvider;

  public ApiClient_Factory(Provider<DeviceConfigHolder> configProvider) {
    this.configProvider = configProvider;
  }

  public static ApiClient_Factory create(Provider<DeviceConfigHolder> configProvider) {
    return new ApiClient_Factory(configProvider);
  }

  public static ApiClient newInstance(DeviceConfigHolder config) {
    return new ApiClient(config);
  }

  @Override
  public ApiClient get() {
    // The provider is read on each call, not when the factory is built, so every call yields a new
    // ApiClient.
    return newInstance(configProvider.get());
  }
}
