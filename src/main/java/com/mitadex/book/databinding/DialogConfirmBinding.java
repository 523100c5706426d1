/*
 * Holds a root LinearLayout in a public field and returns it from getRoot for the ViewBinding
 * contract.
 */
package com.mitadex.book.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogConfirmBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
