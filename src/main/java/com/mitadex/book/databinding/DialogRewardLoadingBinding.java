/*
 * Holds a root CardView in a public field and returns it from getRoot for the ViewBinding
 * contract.
 */
package com.mitadex.book.databinding;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class DialogRewardLoadingBinding implements ViewBinding {
  public CardView rootView;

  @Override
  public CardView getRoot() {
    return rootView;
  }
}
