/*
 * Writes nine dependencies into a MainActivity's fields. create() and the constructor each take
 * one Provider per dependency in a fixed positional order and only store them. injectMembers later
 * calls get() on every provider and passes each value to the matching static inject method, which
 * assigns the field directly. Because the static methods are public, other code can also set a
 * single field without building an injector at all.
 */
package com.mitadex.book.activity;

import app.ads.AdManager;
import app.adjust.AdjustAttributionHandler;
import app.repository.AdRevenueTracker;
import app.util2.ConsentManager;
import app.util2.DeviceConfig;
import app.util2.NetworkMonitor;
import app.util2.PreferencesUtils;
import app.util2.RemoteConfigHolder;
import app.util2.RemoteLogger;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Fields are declared alphabetically, but the constructor takes its arguments in another order,
 * with the consent manager first and the attribution handler last.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
   private final Provider<AdManager> adManagerProvider;
   private final Provider<AdjustAttributionHandler> adjustHelperProvider;
   private final Provider<NetworkMonitor> appStatusProvider;
   private final Provider<DeviceConfig> deviceConfigProvider;
   private final Provider<ConsentManager> gdprManagerProvider;
   private final Provider<PreferencesUtils> preferencesUtilsProvider;
   private final Provider<RemoteConfigHolder> remoteConfigProvider;
   private final Provider<RemoteLogger> remoteLogUtilsProvider;
   private final Provider<AdRevenueTracker> valueEventReporterProvider;

   /**
    * Providers are only stored here; none of them is called until injectMembers runs.
    */
   public MainActivity_MembersInjector(Provider<ConsentManager> gdprManagerProvider, Provider<NetworkMonitor> appStatusProvider, Provider<RemoteConfigHolder> remoteConfigProvider, Provider<DeviceConfig> deviceConfigProvider, Provider<AdManager> adManagerProvider, Provider<AdRevenueTracker> valueEventReporterProvider, Provider<PreferencesUtils> preferencesUtilsProvider, Provider<RemoteLogger> remoteLogUtilsProvider, Provider<AdjustAttributionHandler> adjustHelperProvider) {
      this.gdprManagerProvider = gdprManagerProvider;
      this.appStatusProvider = appStatusProvider;
      this.remoteConfigProvider = remoteConfigProvider;
      this.deviceConfigProvider = deviceConfigProvider;
      this.adManagerProvider = adManagerProvider;
      this.valueEventReporterProvider = valueEventReporterProvider;
      this.preferencesUtilsProvider = preferencesUtilsProvider;
      this.remoteLogUtilsProvider = remoteLogUtilsProvider;
      this.adjustHelperProvider = adjustHelperProvider;
   }

   /**
    * Callers must pass providers in this exact order. Each parameter has a different type, so a
    * swapped pair fails to compile rather than wiring the wrong object.
    */
   public static MembersInjector<MainActivity> create(Provider<ConsentManager> gdprManagerProvider, Provider<NetworkMonitor> appStatusProvider, Provider<RemoteConfigHolder> remoteConfigProvider, Provider<DeviceConfig> deviceConfigProvider, Provider<AdManager> adManagerProvider, Provider<AdRevenueTracker> valueEventReporterProvider, Provider<PreferencesUtils> preferencesUtilsProvider, Provider<RemoteLogger> remoteLogUtilsProvider, Provider<AdjustAttributionHandler> adjustHelperProvider) {
      return new MainActivity_MembersInjector(gdprManagerProvider, appStatusProvider, remoteConfigProvider, deviceConfigProvider, adManagerProvider, valueEventReporterProvider, preferencesUtilsProvider, remoteLogUtilsProvider, adjustHelperProvider);
   }

   /**
    * Each inject method assigns straight into the activity field, so those fields cannot be
    * private. A null argument is stored as given, without any check.
    */
   public static void injectAdManager(MainActivity activity, AdManager adManager) {
      activity.adManager = adManager;
   }

   public static void injectAdjustHelper(MainActivity activity, AdjustAttributionHandler adjustHelper) {
      activity.adjustHelper = adjustHelper;
   }

   public static void injectAppStatus(MainActivity activity, NetworkMonitor appStatus) {
      activity.appStatus = appStatus;
   }

   public static void injectDeviceConfig(MainActivity activity, DeviceConfig deviceConfig) {
      activity.deviceConfig = deviceConfig;
   }

   public static void injectGdprManager(MainActivity activity, ConsentManager gdprManager) {
      activity.gdprManager = gdprManager;
   }

   public static void injectPreferencesUtils(MainActivity activity, PreferencesUtils preferencesUtils) {
      activity.preferencesUtils = preferencesUtils;
   }

   public static void injectRemoteConfig(MainActivity activity, RemoteConfigHolder remoteConfig) {
      activity.remoteConfig = remoteConfig;
   }

   public static void injectRemoteLogUtils(MainActivity activity, RemoteLogger remoteLogUtils) {
      activity.remoteLogUtils = remoteLogUtils;
   }

   public static void injectValueEventReporter(MainActivity activity, AdRevenueTracker valueEventReporter) {
      activity.valueEventReporter = valueEventReporter;
   }

   /**
    * Resolves the providers one at a time in constructor order. If a provider throws, the fields
    * set before it keep their values and the later fields stay unset. Each call to injectMembers
    * calls get() again, so whether the activity receives a shared or a fresh instance depends on
    * how each provider was bound.
    */
   public void injectMembers(MainActivity activity) {
      injectGdprManager(activity, this.gdprManagerProvider.get());
      injectAppStatus(activity, this.appStatusProvider.get());
      injectRemoteConfig(activity, this.remoteConfigProvider.get());
      injectDeviceConfig(activity, this.deviceConfigProvider.get());
      injectAdManager(activity, this.adManagerProvider.get());
      injectValueEventReporter(activity, this.valueEventReporterProvider.get());
      injectPreferencesUtils(activity, this.preferencesUtilsProvider.get());
      injectRemoteLogUtils(activity, this.remoteLogUtilsProvider.get());
      injectAdjustHelper(activity, this.adjustHelperProvider.get());
   }
}
