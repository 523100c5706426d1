/*
 * Exposes only a ConstraintLayout root with no child views; rootView stays null until a caller
 * assigns it.
 */
package com.mitadex.book.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** @noinspection ALL*/
public final class LayoutHintToolLayoutBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
