/*
 * Holds the rate-us dialog's views in public mutable fields that callers set, either all at once
 * through the full constructor or one field at a time.
 */
package com.mitadex.book.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public final class FragmentRateUsDialogLayoutBinding implements ViewBinding {
  public ConstraintLayout rootView;

  public AppCompatImageButton closeIb;

  public TextView feedbackBtn;

  public TextView likeBtn;

  public SimpleRatingBar ratingBar;

  /**
   * Leaves every field null until a caller sets it, so getRoot returns null until rootView is
   * assigned.
   */
  public FragmentRateUsDialogLayoutBinding() {
  }

  /** The views RateUsDialog looks up in fragment_rate_us_dialog_layout. */
  public FragmentRateUsDialogLayoutBinding(ConstraintLayout rootView, AppCompatImageButton closeIb,
      TextView feedbackBtn, TextView likeBtn, SimpleRatingBar ratingBar) {
    this.rootView = rootView;
    this.closeIb = closeIb;
    this.feedbackBtn = feedbackBtn;
    this.likeBtn = likeBtn;
    this.ratingBar = ratingBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
