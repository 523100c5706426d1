/*
 * Groups two nested modules for ColoringEglFillerViewModel: KeyModule returns a constant true, and
 * BindsModule declares binding the view model as a ViewModel. Private constructors keep all three
 * classes from being instantiated.
 */
package com.mitadex.book.viewmodel;

import androidx.lifecycle.ViewModel;

public final class ColoringEglFillerViewModel_HiltModules {
  private ColoringEglFillerViewModel_HiltModules() {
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

    public abstract ViewModel binds(ColoringEglFillerViewModel vm);
  }
}
