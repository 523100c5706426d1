/*
 * Builds PreferencesUtils from the application Context and two SharedPreferences instances. get
 * pulls a value from each of the three providers and passes them to newInstance, creating a new
 * PreferencesUtils per call.
 */
package com.mitadex.book.utils;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.util2.PreferencesUtils;

public final class PreferencesUtils_Factory implements Factory {
  private final Provider<Context> appContextProvider;

  private final Provider<SharedPreferences> mainPreferencesProvider;

  /**
   * Has the same type as mainPreferencesProvider, so only position tells the two apart. Passing
   * them to create or the constructor in swapped order still compiles and silently swaps the two
   * stores.
   */
  private final Provider<SharedPreferences> secondPreferencesProvider;

  public PreferencesUtils_Factory(Provider<Context> appContextProvider,
      Provider<SharedPreferences> mainPreferencesProvider,
      Provider<SharedPreferences> secondPreferencesProvider) {
    this.appContextProvider = appContextProvider;
    this.mainPreferencesProvider = mainPreferencesProvider;
    this.secondPreferencesProvider = secondPreferencesProvider;
  }

  @Override
  public PreferencesUtils get() {
    // The main preferences go before the second ones, and the constructor receives them in that
    // order.
    return newInstance(appContextProvider.get(), mainPreferencesProvider.get(), secondPreferencesProvider.get());
  }

  public static PreferencesUtils_Factory create(Provider<Context> appContextProvider,
      Provider<SharedPreferences> mainPreferencesProvider,
      Provider<SharedPreferences> secondPreferencesProvider) {
    return new PreferencesUtils_Factory(appContextProvider, mainPreferencesProvider, secondPreferencesProvider);
  }

  public static PreferencesUtils newInstance(Context appContext, SharedPreferences mainPreferences,
      SharedPreferences secondPreferences) {
    return new PreferencesUtils(appContext, mainPreferences, secondPreferences);
  }
}
