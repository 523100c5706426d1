/*
 * Wraps WorkViewModel_HiltModules.KeyModule's constant true as a Factory<Boolean>. create()
 * returns the single instance held by InstanceHolder, built lazily on first use, and get() boxes
 * the static provide() result.
 */
package com.mitadex.book.viewmodel;

import dagger.internal.Factory;

public final class WorkViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WorkViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WorkViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    private static final WorkViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WorkViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
