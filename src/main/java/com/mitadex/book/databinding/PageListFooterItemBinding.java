/*
 * Exposes only a FrameLayout root, null until a caller assigns rootView.
 */
package com.mitadex.book.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/** @noinspection ALL*/
public final class PageListFooterItemBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
