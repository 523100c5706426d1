/*
 * Builds BuildInPagesRepository from a single Context. get() takes the Context from the stored
 * provider on each call and hands it to newInstance, so every call yields a new repository.
 */
package com.mitadex.book.repository;

import android.content.Context;

import app.repository.BuildInPagesRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class BuildInPages_Factory implements Factory<BuildInPagesRepository> {
  private final Provider<Context> appContextProvider;

  public BuildInPages_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static BuildInPages_Factory create(Provider<Context> appContextProvider) {
    return new BuildInPages_Factory(appContextProvider);
  }

  /**
   * Needs no provider, so it can build the repository from a context already in hand.
   */
  public static BuildInPagesRepository newInstance(Context appContext) {
    return new BuildInPagesRepository(appContext);
  }

  @Override
  public BuildInPagesRepository get() {
    return newInstance(appContextProvider.get());
  }
}
