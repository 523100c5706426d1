package com.mitadex.book.repository;

import android.content.Context;

import app.repository.BillingRepository;

import app.util2.ConsentStatus;
import utils.PreferencesUtils;

import inject.Provider;

import dagger.internal.Factory;

import scope.AppScope;

/**
 * Builds BillingRepository from a context, preferences, a ConsentStatus and an AppScope.
 */
public final class BillingRepository_Factory implements Factory<BillingRepository> {
  private final Provider<Context> appContextProvider;

  private final Provider<PreferencesUtils> preferencesUtilsProvider;

  /**
   * Named debugSettingsProvider but typed as a ConsentStatus provider; it fills the constructor's
   * third argument.
   */
  private final Provider<ConsentStatus> debugSettingsProvider;

  private final Provider<AppScope> appScopeProvider;

  public BillingRepository_Factory(Provider<Context> appContextProvider,
      Provider<PreferencesUtils> preferencesUtilsProvider,
      Provider<ConsentStatus> debugSettingsProvider, Provider<AppScope> appScopeProvider) {
    this.appContextProvider = appContextProvider;
    this.preferencesUtilsProvider = preferencesUtilsProvider;
    this.debugSettingsProvider = debugSettingsProvider;
    this.appScopeProvider = appScopeProvider;
  }

  public static BillingRepository_Factory create(Provider<Context> appContextProvider,
      Provider<PreferencesUtils> preferencesUtilsProvider,
      Provider<ConsentStatus> debugSettingsProvider, Provider<AppScope> appScopeProvider) {
    return new BillingRepository_Factory(appContextProvider, preferencesUtilsProvider, debugSettingsProvider, appScopeProvider);
  }

  /**
   * Parameter order must match the BillingRepository constructor. Keep them aligned when a
   * dependency is added.
   */
  public static BillingRepository newInstance(Context appContext,
      PreferencesUtils preferencesUtils, ConsentStatus debugSettings, AppScope appScope) {
    return new BillingRepository(appContext, preferencesUtils, debugSettings, appScope);
  }

  @Override
  public BillingRepository get() {
    // Every call resolves all four providers and constructs a new repository.
    return newInstance(appContextProvider.get(), preferencesUtilsProvider.get(), debugSettingsProvider.get(), appScopeProvider.get());
  }
}
