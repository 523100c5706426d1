/*
 * Builds UnlockStorage around a SharedPreferences object. get() takes that object from the stored
 * provider each time it runs and hands it to newInstance, so each call returns a new
 * UnlockStorage.
 */
package com.mitadex.book.repository;

import android.content.SharedPreferences;

import app.repository.UnlockStorage;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UnlockStorage_Factory implements Factory<UnlockStorage> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public UnlockStorage_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static UnlockStorage_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new UnlockStorage_Factory(sharedPreferencesProvider);
  }

  /**
   * Lets a caller wrap a SharedPreferences instance it already holds without going through a
   * provider.
   */
  public static UnlockStorage newInstance(SharedPreferences sharedPreferences) {
    return new UnlockStorage(sharedPreferences);
  }

  @Override
  public UnlockStorage get() {
    return newInstance(sharedPreferencesProvider.get());
  }
}
