/*
 * Builds a VibratorHolder from the application Context and the AppSettingsRepository. get requests
 * both from their providers and passes them to newInstance, which calls the constructor, so each
 * get yields a new holder.
 */
package com.mitadex.book.utils;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.repository.AppSettingsRepository;

import app.util2.VibratorHolder;

public final class VibratorUtils_Factory implements Factory {
  private final Provider<Context> appContextProvider;

  private final Provider<AppSettingsRepository> settingsRepositoryProvider;

  public VibratorUtils_Factory(Provider<Context> appContextProvider,
      Provider<AppSettingsRepository> settingsRepositoryProvider) {
    this.appContextProvider = appContextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public VibratorHolder get() {
    // The context is requested before the settings repository. If either provider fails, no holder
    // is returned.
    return newInstance(appContextProvider.get(), settingsRepositoryProvider.get());
  }

  public static VibratorUtils_Factory create(Provider<Context> appContextProvider,
      Provider<AppSettingsRepository> settingsRepositoryProvider) {
    return new VibratorUtils_Factory(appContextProvider, settingsRepositoryProvider);
  }

  public static VibratorHolder newInstance(Context appContext,
      AppSettingsRepository settingsRepository) {
    return new VibratorHolder(appContext, settingsRepository);
  }
}
