package com.mitadex.book.databinding;

import androidx.viewbinding.ViewBinding;

import com.mitadex.book.view.HintPatternView;

/** @noinspection ALL*/
public final class ItemHintPatternBinding implements ViewBinding {
  /**
   * Callers assign the HintPatternView root directly, and getRoot returns null until they do.
   */
  public HintPatternView rootView;

  @Override
  public HintPatternView getRoot() {
    return rootView;
  }
}
