/*
 * Fills three fields of a SimpleSplashActivity. The rate policy and the coroutine scope are
 * resolved as soon as injectMembers runs. The device config is wrapped in a Lazy instead, so its
 * provider is called only when the activity first asks for it.
 */
package com.mitadex.book.activity;

import app.util2.DeviceConfig;
import app.util2.RateUsPolicy;

import kotlinx.coroutines.CoroutineScope;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;

import dagger.Lazy;
import dagger.MembersInjector;

public final class SimpleSplashActivity_MembersInjector implements MembersInjector<SimpleSplashActivity> {
   private final Provider<RateUsPolicy> appRateProvider;
   private final Provider<CoroutineScope> appScopeProvider;
   private final Provider<DeviceConfig> deviceConfigProvider;

   public SimpleSplashActivity_MembersInjector(Provider<DeviceConfig> deviceConfigProvider, Provider<RateUsPolicy> appRateProvider, Provider<CoroutineScope> appScopeProvider) {
      this.deviceConfigProvider = deviceConfigProvider;
      this.appRateProvider = appRateProvider;
      this.appScopeProvider = appScopeProvider;
   }

   public static MembersInjector<SimpleSplashActivity> create(Provider<DeviceConfig> deviceConfigProvider, Provider<RateUsPolicy> appRateProvider, Provider<CoroutineScope> appScopeProvider) {
      return new SimpleSplashActivity_MembersInjector(deviceConfigProvider, appRateProvider, appScopeProvider);
   }

   public static void injectAppRate(SimpleSplashActivity activity, RateUsPolicy appRate) {
      activity.appRate = appRate;
   }

   public static void injectAppScope(SimpleSplashActivity activity, CoroutineScope appScope) {
      activity.appScope = appScope;
   }

   /**
    * Takes the Lazy wrapper rather than a DeviceConfig, so the activity's field has the type
    * Lazy<DeviceConfig>.
    */
   public static void injectDeviceConfig(SimpleSplashActivity activity, Lazy<DeviceConfig> deviceConfig) {
      activity.deviceConfig = deviceConfig;
   }

   public void injectMembers(SimpleSplashActivity activity) {
      // DoubleCheck.lazy delays deviceConfigProvider.get() until the first Lazy.get(), then
      // returns that cached value on every later call.
      injectDeviceConfig(activity, DoubleCheck.lazy(this.deviceConfigProvider));
      injectAppRate(activity, this.appRateProvider.get());
      injectAppScope(activity, this.appScopeProvider.get());
   }
}
