/*
 * Exposes KeyModule's constant as a Dagger Factory<Boolean>: get() boxes the value from the static
 * provide(), which delegates to ColoringEglFillerViewModel_HiltModules.KeyModule. create() hands
 * back one shared instance.
 */
package com.mitadex.book.viewmodel;

import dagger.internal.Factory;

public final class ColoringEglFillerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ColoringEglFillerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ColoringEglFillerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is created lazily on the first create() call, and only once, through
   * class initialization.
   */
  public static final class InstanceHolder {
    private static final ColoringEglFillerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ColoringEglFillerViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
