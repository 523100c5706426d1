/*
 * Exposes only a RelativeLayout root; rootView stays null until a caller assigns it.
 */
package com.mitadex.book.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/** @noinspection ALL*/
public final class NotificationPushBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
