/*
 * Exposes only a LinearLayout root, which stays null until a caller assigns rootView.
 */
package com.mitadex.book.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/** @noinspection ALL*/
public final class LayoutCustomToastBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
