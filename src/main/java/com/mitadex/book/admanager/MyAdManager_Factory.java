/*
 * Builds AdManager instances from eleven providers. create() or the constructor stores the
 * providers, and get() resolves all eleven and passes them to newInstance, which calls the
 * AdManager constructor. Because newInstance is static, code that already holds the eleven
 * dependencies can build an AdManager without any providers.
 */
package com.mitadex.book.admanager;

import android.content.Context;

import app.ads.AdManager;
import app.ads.AdProvider;
import app.repository.AdRevenueTracker;
import app.repository.BillingRepository;
import app.util2.ConsentManager;
import app.util2.DeviceConfig;
import app.util2.PreferencesUtils;
import app.util2.RemoteConfigHolder;
import app.util2.RemoteLogger;
import app.util2.StatsTracker;

import javax.inject.Provider;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineScope;

/**
 * Implements the raw Factory type, so get() can declare AdManager as its return type through
 * covariant override.
 */
public final class MyAdManager_Factory implements Factory {
   private final Provider<AdProvider> adProvider;
   private final Provider<Context> appContextProvider;
   private final Provider<CoroutineScope> appScopeProvider;
   private final Provider<BillingRepository> billingRepositoryProvider;
   /**
    * Supplies the StatsTracker, which is passed eighth to AdManager.
    */
   private final Provider<StatsTracker> colorStatsUtilsProvider;
   private final Provider<DeviceConfig> deviceConfigProvider;
   private final Provider<ConsentManager> gdprManagerProvider;
   private final Provider<PreferencesUtils> preferencesUtilsProvider;
   private final Provider<RemoteConfigHolder> remoteConfigProvider;
   private final Provider<RemoteLogger> remoteLogUtilsProvider;
   private final Provider<AdRevenueTracker> valueEventReporterProvider;

   /**
    * The argument order here differs from the field declaration order. create(), newInstance and
    * the AdManager constructor all use this same order.
    */
   public MyAdManager_Factory(Provider<Context> appContextProvider, Provider<CoroutineScope> appScopeProvider, Provider<AdProvider> adProvider, Provider<DeviceConfig> deviceConfigProvider, Provider<ConsentManager> gdprManagerProvider, Provider<RemoteConfigHolder> remoteConfigProvider, Provider<AdRevenueTracker> valueEventReporterProvider, Provider<StatsTracker> colorStatsUtilsProvider, Provider<PreferencesUtils> preferencesUtilsProvider, Provider<RemoteLogger> remoteLogUtilsProvider, Provider<BillingRepository> billingRepositoryProvider) {
      this.appContextProvider = appContextProvider;
      this.appScopeProvider = appScopeProvider;
      this.adProvider = adProvider;
      this.deviceConfigProvider = deviceConfigProvider;
      this.gdprManagerProvider = gdprManagerProvider;
      this.remoteConfigProvider = remoteConfigProvider;
      this.valueEventReporterProvider = valueEventReporterProvider;
      this.colorStatsUtilsProvider = colorStatsUtilsProvider;
      this.preferencesUtilsProvider = preferencesUtilsProvider;
      this.remoteLogUtilsProvider = remoteLogUtilsProvider;
      this.billingRepositoryProvider = billingRepositoryProvider;
   }

   /**
    * Only wraps the constructor; the providers are stored and none is called yet.
    */
   public static MyAdManager_Factory create(Provider<Context> appContextProvider, Provider<CoroutineScope> appScopeProvider, Provider<AdProvider> adProvider, Provider<DeviceConfig> deviceConfigProvider, Provider<ConsentManager> gdprManagerProvider, Provider<RemoteConfigHolder> remoteConfigProvider, Provider<AdRevenueTracker> valueEventReporterProvider, Provider<StatsTracker> colorStatsUtilsProvider, Provider<PreferencesUtils> preferencesUtilsProvider, Provider<RemoteLogger> remoteLogUtilsProvider, Provider<BillingRepository> billingRepositoryProvider) {
      return new MyAdManager_Factory(appContextProvider, appScopeProvider, adProvider, deviceConfigProvider, gdprManagerProvider, remoteConfigProvider, valueEventReporterProvider, colorStatsUtilsProvider, preferencesUtilsProvider, remoteLogUtilsProvider, billingRepositoryProvider);
   }

   /**
    * Forwards every argument to AdManager unchanged and in the same order; nothing is validated
    * here.
    */
   public static AdManager newInstance(Context context, CoroutineScope appScope, AdProvider adProvider, DeviceConfig deviceConfig, ConsentManager gdprManager, RemoteConfigHolder remoteConfig, AdRevenueTracker valueEventReporter, StatsTracker colorStatsUtils, PreferencesUtils preferencesUtils, RemoteLogger remoteLogUtils, BillingRepository billingRepository) {
      return new AdManager(context, appScope, adProvider, deviceConfig, gdprManager, remoteConfig, valueEventReporter, colorStatsUtils, preferencesUtils, remoteLogUtils, billingRepository);
   }

   /**
    * Every call constructs a new AdManager, calling each provider once in argument order, from the
    * context first to the billing repository last. If a provider throws, the later providers are
    * not called and no AdManager is built.
    */
   public AdManager get() {
      return newInstance(this.appContextProvider.get(), this.appScopeProvider.get(), this.adProvider.get(), this.deviceConfigProvider.get(), this.gdprManagerProvider.get(), this.remoteConfigProvider.get(), this.valueEventReporterProvider.get(), this.colorStatsUtilsProvider.get(), this.preferencesUtilsProvider.get(), this.remoteLogUtilsProvider.get(), this.billingRepositoryProvider.get());
   }
}
