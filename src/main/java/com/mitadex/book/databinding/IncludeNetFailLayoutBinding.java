/*
 * Binds a ConstraintLayout root that holds an error TextView and a retry Button. bind finds
 * error_tv, takes the root itself as contentLayout, then finds retry_btn. It throws a
 * NullPointerException naming the first ID not found.
 */
package com.mitadex.book.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitadex.art.puzzle.color.by.number.R;

/** @noinspection ALL*/
public final class IncludeNetFailLayoutBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * When built by bind, this is the same object as rootView: findChildViewById searches only
   * descendants and could not return the root by its own ID.
   */
  public final ConstraintLayout contentLayout;

  public final TextView errorTv;

  public final Button retryButton;

  public IncludeNetFailLayoutBinding(ConstraintLayout rootView,
      TextView errorTv, ConstraintLayout contentLayout,
      Button retryButton) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.errorTv = errorTv;
    this.retryButton = retryButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static IncludeNetFailLayoutBinding bind(View rootView) {
    // Looks up each child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.error_tv;
      TextView errorTv = ViewBindings.findChildViewById(rootView, id);
      if (errorTv == null) {
        break missingId;
      }

      // This cast runs between the two lookups. A root that is not a ConstraintLayout therefore
      // throws ClassCastException once error_tv is found, before retry_btn is ever checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.retry_btn;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      return new IncludeNetFailLayoutBinding((ConstraintLayout) rootView, errorTv, contentLayout,
          retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
