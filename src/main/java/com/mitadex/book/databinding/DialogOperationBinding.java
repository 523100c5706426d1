/*
 * Holds a root ConstraintLayout in a public field and returns it from getRoot for the ViewBinding
 * contract.
 */
package com.mitadex.book.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogOperationBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
