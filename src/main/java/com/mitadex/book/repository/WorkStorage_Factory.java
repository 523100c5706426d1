/*
 * Builds WorkStorage from a Context, a CoroutineScope, a WorkDao and PreferencesUtils. The factory
 * holds one provider for each and resolves none of them until get(). get() reads all four once per
 * call, in that order, and passes them to newInstance. The static newInstance can also be used on
 * its own when the four objects are already at hand.
 */
package com.mitadex.book.repository;

import android.content.Context;

import app.repository.WorkStorage;

import app.util2.PreferencesUtils;

import javax.inject.Provider;

import dagger.internal.Factory;

import dao.WorkDao;

import kotlinx.coroutines.CoroutineScope;

public final class WorkStorage_Factory implements Factory<WorkStorage> {
  private final Provider<Context> appContextProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  /**
   * Supplies the WorkDao given as the third constructor argument, between the scope and the
   * preferences.
   */
  private final Provider<WorkDao> workDaoProvider;

  private final Provider<PreferencesUtils> preferencesUtilsProvider;

  public WorkStorage_Factory(Provider<Context> appContextProvider,
      Provider<CoroutineScope> appScopeProvider, Provider<WorkDao> workDaoProvider,
      Provider<PreferencesUtils> preferencesUtilsProvider) {
    this.appContextProvider = appContextProvider;
    this.appScopeProvider = appScopeProvider;
    this.workDaoProvider = workDaoProvider;
    this.preferencesUtilsProvider = preferencesUtilsProvider;
  }

  public static WorkStorage_Factory create(Provider<Context> appContextProvider,
      Provider<CoroutineScope> appScopeProvider, Provider<WorkDao> workDaoProvider,
      Provider<PreferencesUtils> preferencesUtilsProvider) {
    return new WorkStorage_Factory(appContextProvider, appScopeProvider, workDaoProvider, preferencesUtilsProvider);
  }

  public static WorkStorage newInstance(Context appContext, CoroutineScope appScope, WorkDao workDao,
      PreferencesUtils preferencesUtils) {
    return new WorkStorage(appContext, appScope, workDao, preferencesUtils);
  }

  @Override
  public WorkStorage get() {
    // A new WorkStorage results from every call.
    return newInstance(appContextProvider.get(), appScopeProvider.get(), workDaoProvider.get(), preferencesUtilsProvider.get());
  }
}
