/*
 * Builds a StatsTracker whose only dependency is a RemoteLogger. get takes one logger from its
 * provider and passes it to newInstance, so every call yields a new tracker.
 */
package com.mitadex.book.utils;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.util2.RemoteLogger;
import app.util2.StatsTracker;

public final class ColorStatsUtils_Factory implements Factory {
  private final Provider<RemoteLogger> remoteLogUtilsProvider;

  public ColorStatsUtils_Factory(Provider<RemoteLogger> remoteLogUtilsProvider) {
    this.remoteLogUtilsProvider = remoteLogUtilsProvider;
  }

  @Override
  public StatsTracker get() {
    return newInstance(remoteLogUtilsProvider.get());
  }

  public static ColorStatsUtils_Factory create(Provider<RemoteLogger> remoteLogUtilsProvider) {
    return new ColorStatsUtils_Factory(remoteLogUtilsProvider);
  }

  public static StatsTracker newInstance(RemoteLogger remoteLogUtils) {
    return new StatsTracker(remoteLogUtils);
  }
}
