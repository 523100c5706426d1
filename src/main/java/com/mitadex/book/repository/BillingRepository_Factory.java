/*
 * Supplies BillingRepository to the dependency graph through three paths that all end in the same
 * four-argument constructor. The constructor and create store providers only. get() resolves every
 * provider on each call and forwards the results to newInstance, which callers holding ready
 * objects may also invoke directly. Argument order is context, preferences, debug settings, scope,
 * which matches the field order.
 */
package com.mitadex.book.repository;

import android.content.Context;

import app.repository.BillingRepository;

import app.util2.DebugSettings;
import app.util2.PreferencesUtils;

import javax.inject.Provider;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineScope;

/**
 * Builds BillingRepository from a context, preferences, the debug settings and the app scope.
 */
public final class BillingRepository_Factory implements Factory<BillingRepository> {
  /**
   * Read first in get(). Its value becomes the context the repository is built with.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<PreferencesUtils> preferencesUtilsProvider;

  /**
   * Fills the constructor's third argument.
   */
  private final Provider<DebugSettings> debugSettingsProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  public BillingRepository_Factory(Provider<Context> appContextProvider,
      Provider<PreferencesUtils> preferencesUtilsProvider,
      Provider<DebugSettings> debugSettingsProvider, Provider<CoroutineScope> appScopeProvider) {
    this.appContextProvider = appContextProvider;
    this.preferencesUtilsProvider = preferencesUtilsProvider;
    this.debugSettingsProvider = debugSettingsProvider;
    this.appScopeProvider = appScopeProvider;
  }

  public static BillingRepository_Factory create(Provider<Context> appContextProvider,
      Provider<PreferencesUtils> preferencesUtilsProvider,
      Provider<DebugSettings> debugSettingsProvider, Provider<CoroutineScope> appScopeProvider) {
    return new BillingRepository_Factory(appContextProvider, preferencesUtilsProvider, debugSettingsProvider, appScopeProvider);
  }

  public static BillingRepository newInstance(Context appContext,
      PreferencesUtils preferencesUtils, DebugSettings debugSettings, CoroutineScope appScope) {
    return new BillingRepository(appContext, preferencesUtils, debugSettings, appScope);
  }

  @Override
  public BillingRepository get() {
    // Each call resolves all four providers afresh and returns a new BillingRepository. A null
    // provider passed at construction would fail here with a NullPointerException, not when the
    // factory is built.
    return newInstance(appContextProvider.get(), preferencesUtilsProvider.get(), debugSettingsProvider.get(), appScopeProvider.get());
  }
}
