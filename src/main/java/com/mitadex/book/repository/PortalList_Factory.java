/*
 * Builds PortalCategoryRepository, a type whose name differs from this factory's, from a Context
 * and a DeviceConfigHolder. On each call, get() resolves the context provider and then the config
 * provider, and forwards both to newInstance, which calls the constructor.
 */
package com.mitadex.book.repository;

import android.content.Context;

import app.repository.PortalCategoryRepository;

import javax.inject.Provider;

import com.mitadex.book.DeviceConfigHolder;

import dagger.internal.Factory;

public final class PortalList_Factory implements Factory<PortalCategoryRepository> {
  private final Provider<Context> appContextProvider;

  /**
   * Its value is the constructor's second argument. It is not read until get() runs.
   */
  private final Provider<DeviceConfigHolder> configProvider;

  public PortalList_Factory(Provider<Context> appContextProvider,
      Provider<DeviceConfigHolder> configProvider) {
    this.appContextProvider = appContextProvider;
    this.configProvider = configProvider;
  }

  public static PortalList_Factory create(Provider<Context> appContextProvider,
      Provider<DeviceConfigHolder> configProvider) {
    return new PortalList_Factory(appContextProvider, configProvider);
  }

  public static PortalCategoryRepository newInstance(Context appContext, DeviceConfigHolder config) {
    return new PortalCategoryRepository(appContext, config);
  }

  @Override
  public PortalCategoryRepository get() {
    return newInstance(appContextProvider.get(), configProvider.get());
  }
}
