package com.mitadex.book.databinding;

import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.mitadex.book.view.HintPatternView;

/** @noinspection ALL*/
public final class ItemHintPatternBinding implements ViewBinding {
  /**
   * Callers assign the HintPatternView root directly, and getRoot returns null until they do.
   */
  public HintPatternView rootView;

  public ImageView borderIv;

  public HintPatternView hintPattern;

  public ItemHintPatternBinding() {
  }

  /** The layout's root is itself the pattern view (id hint_pattern), holding the border. */
  public ItemHintPatternBinding(HintPatternView rootView, ImageView borderIv,
      HintPatternView hintPattern) {
    this.rootView = rootView;
    this.borderIv = borderIv;
    this.hintPattern = hintPattern;
  }

  @Override
  public HintPatternView getRoot() {
    return rootView;
  }
}
