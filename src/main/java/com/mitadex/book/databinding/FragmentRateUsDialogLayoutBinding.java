package com.mitadex.book.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentRateUsDialogLayoutBinding implements ViewBinding {
  public ConstraintLayout rootView;

  /**
   * No bind or inflate here; getRoot returns whatever a caller assigned.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
