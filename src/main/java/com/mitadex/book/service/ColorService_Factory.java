/*
 * Builds a ColorService from twelve dependencies. The constructor and create only store one
 * Provider per dependency. get asks each provider for a value, in the order the fields are
 * declared, and hands the values to newInstance, which calls the ColorService constructor
 * directly. Every get call therefore builds a new ColorService, so any sharing of one instance has
 * to come from whatever binding wraps this factory. newInstance can also be called on its own with
 * values already at hand, bypassing the providers.
 */
package com.mitadex.book.service;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.repository.AppSettingsRepository;
import app.repository.BuildInPagesRepository;
import app.repository.DownloadManager;
import app.repository.PortalCategoryRepository;
import app.repository.UnlockStorage;
import app.repository.WorkStorage;

import app.service.ColorService;

import app.util2.DeviceConfig;
import app.util2.NetworkMonitor;
import app.util2.RemoteConfigHolder;

import com.mitadex.book.DeviceConfigHolder;

import kotlinx.coroutines.CoroutineScope;

/**
 * Implements the raw Factory type, so get can declare ColorService as its return type in place of
 * Object.
 */
public final class ColorService_Factory implements Factory {
  private final Provider<Context> appContextProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  private final Provider<DeviceConfig> deviceConfigProvider;

  /**
   * This provider supplies a NetworkMonitor for the appStatus argument. configProvider below
   * supplies a DeviceConfigHolder, which is separate from the DeviceConfig of
   * deviceConfigProvider.
   */
  private final Provider<NetworkMonitor> appStatusProvider;

  private final Provider<DeviceConfigHolder> configProvider;

  private final Provider<AppSettingsRepository> settingsRepositoryProvider;

  private final Provider<WorkStorage> workStorageProvider;

  private final Provider<UnlockStorage> unlockStorageProvider;

  private final Provider<BuildInPagesRepository> buildInPagesProvider;

  private final Provider<PortalCategoryRepository> portalListProvider;

  private final Provider<RemoteConfigHolder> remoteConfigProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  /**
   * The providers are only stored here, and none is asked for a value until get runs, so building
   * the factory builds no dependency.
   */
  public ColorService_Factory(Provider<Context> appContextProvider,
      Provider<CoroutineScope> appScopeProvider, Provider<DeviceConfig> deviceConfigProvider,
      Provider<NetworkMonitor> appStatusProvider,
      Provider<DeviceConfigHolder> configProvider,
      Provider<AppSettingsRepository> settingsRepositoryProvider,
      Provider<WorkStorage> workStorageProvider, Provider<UnlockStorage> unlockStorageProvider,
      Provider<BuildInPagesRepository> buildInPagesProvider,
      Provider<PortalCategoryRepository> portalListProvider,
      Provider<RemoteConfigHolder> remoteConfigProvider,
      Provider<DownloadManager> downloadManagerProvider) {
    this.appContextProvider = appContextProvider;
    this.appScopeProvider = appScopeProvider;
    this.deviceConfigProvider = deviceConfigProvider;
    this.appStatusProvider = appStatusProvider;
    this.configProvider = configProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.workStorageProvider = workStorageProvider;
    this.unlockStorageProvider = unlockStorageProvider;
    this.buildInPagesProvider = buildInPagesProvider;
    this.portalListProvider = portalListProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  @Override
  public ColorService get() {
    // Each provider's get runs once per call, from left to right. If one of them throws, the
    // providers before it have already been asked and no ColorService is made.
    return newInstance(appContextProvider.get(), appScopeProvider.get(), deviceConfigProvider.get(), 
        appStatusProvider.get(), configProvider.get(), settingsRepositoryProvider.get(), workStorageProvider.get(), 
        unlockStorageProvider.get(), buildInPagesProvider.get(), portalListProvider.get(), remoteConfigProvider.get(), 
        downloadManagerProvider.get());
  }

  public static ColorService_Factory create(Provider<Context> appContextProvider,
      Provider<CoroutineScope> appScopeProvider, Provider<DeviceConfig> deviceConfigProvider,
      Provider<NetworkMonitor> appStatusProvider,
      Provider<DeviceConfigHolder> configProvider,
      Provider<AppSettingsRepository> settingsRepositoryProvider,
      Provider<WorkStorage> workStorageProvider, Provider<UnlockStorage> unlockStorageProvider,
      Provider<BuildInPagesRepository> buildInPagesProvider,
      Provider<PortalCategoryRepository> portalListProvider,
      Provider<RemoteConfigHolder> remoteConfigProvider,
      Provider<DownloadManager> downloadManagerProvider) {
    return new ColorService_Factory(appContextProvider, appScopeProvider, deviceConfigProvider, appStatusProvider, configProvider, settingsRepositoryProvider, workStorageProvider, unlockStorageProvider, buildInPagesProvider, portalListProvider, remoteConfigProvider, downloadManagerProvider);
  }

  /**
   * Passes its arguments straight to ColorService in the same order. All twelve parameter types
   * differ, so arguments given in the wrong order fail to compile instead of wiring the wrong
   * object.
   */
  public static ColorService newInstance(Context appContext, CoroutineScope appScope,
      DeviceConfig deviceConfig, NetworkMonitor appStatus, DeviceConfigHolder config,
      AppSettingsRepository settingsRepository, WorkStorage workStorage,
      UnlockStorage unlockStorage, BuildInPagesRepository buildInPages,
      PortalCategoryRepository portalList, RemoteConfigHolder remoteConfig,
      DownloadManager downloadManager) {
    return new ColorService(appContext, appScope, deviceConfig, appStatus, config, settingsRepository, workStorage, unlockStorage, buildInPages, portalList, remoteConfig, downloadManager);
  }
}
