/*
 * Pairs a KeyModule returning a constant true with an abstract BindsModule that declares
 * WorkViewModel as a ViewModel; private constructors prevent instantiation.
 */
package com.mitadex.book.viewmodel;

import androidx.lifecycle.ViewModel;

public final class WorkViewModel_HiltModules {
  private WorkViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(WorkViewModel vm);
  }
}
