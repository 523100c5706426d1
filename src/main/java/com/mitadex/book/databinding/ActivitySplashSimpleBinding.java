/*
 * Holds a root ConstraintLayout in a public field and hands that same object back from getRoot to
 * meet the ViewBinding contract.
 */
package com.mitadex.book.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivitySplashSimpleBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
