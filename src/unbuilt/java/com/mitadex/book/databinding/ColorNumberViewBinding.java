/*
 * Holds a ProgressView as the layout root in a public field and returns that field from getRoot.
 */
package com.mitadex.book.databinding;

import androidx.viewbinding.ViewBinding;

import com.mitadex.book.view.colornumber.ProgressView;

public final class ColorNumberViewBinding implements ViewBinding {
  public ProgressView rootView;

  @Override
  public ProgressView getRoot() {
    return rootView;
  }
}
