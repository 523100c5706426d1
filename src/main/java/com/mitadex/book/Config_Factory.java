/*
 * Builds DeviceConfigHolder objects for Dagger: get() pulls a DeviceConfig from the provider
 * stored at construction and passes it to newInstance, so each call wraps whatever the provider
 * returns in a new holder, and code outside Dagger can call newInstance directly.
 */
package com.mitadex.book;

import app.util2.DeviceConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Config_Factory implements Factory<DeviceConfigHolder> {
  private final Provider<DeviceConfig> deviceConfigProvider;

  public Config_Factory(Provider<DeviceConfig> deviceConfigProvider) {
    this.deviceConfigProvider = deviceConfigProvider;
  }

  @Override
  public DeviceConfigHolder get() {
    return newInstance(deviceConfigProvider.get());
  }

  public static Config_Factory create(Provider<DeviceConfig> deviceConfigProvider) {
    return new Config_Factory(deviceConfigProvider);
  }

  public static DeviceConfigHolder newInstance(DeviceConfig deviceConfig) {
    return new DeviceConfigHolder(deviceConfig);
  }
}
